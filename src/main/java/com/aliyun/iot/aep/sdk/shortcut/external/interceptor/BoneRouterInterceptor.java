/*
 * Final step of the shortcut chain. When the launching intent carries productKey and iotId, it
 * hides the shortcut layout, preloads the device page through a BoneProgressDialog, then routes to
 * it and finishes the shortcut activity two seconds after routing answers. Missing extras end the
 * activity with an error toast. It never calls chain.next.
 */
package com.aliyun.iot.aep.sdk.shortcut.external.interceptor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwner;

import com.aliyun.alink.page.rn.preload.BoneProgressDialog;
import com.aliyun.alink.page.rn.preload.OnLoadCompleteListener;
import com.aliyun.iot.aep.component.router.IAsyncHandlerCallback;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.sdk.shortcut.external.R;
import com.aliyun.iot.aep.sdk.shortcut.external.callback.ActivityLifecycleObserver;
import com.aliyun.iot.sdk.shortcut.Chain;
import com.aliyun.iot.sdk.shortcut.ShortcutInterceptor;

public class BoneRouterInterceptor implements ShortcutInterceptor {

    @Override
    public void intercept(Chain chain) {
        AppCompatActivity currentActivity = chain.getCurrentActivity();

        Intent intent = currentActivity.getIntent();
        Bundle bundle = intent.getExtras();

        // Both keys are written by BoneShortcutHelper when the shortcut is added; only productKey
        // shapes the route.
        if (bundle != null && bundle.containsKey("productKey") && bundle.containsKey("iotId")) {
            String productKey = bundle.getString("productKey");

            final String url = "link://router/" + productKey;

            // Hides the layout set by StartModeInterceptor, leaving only the dialog visible while
            // loading.
            currentActivity.findViewById(R.id.ll_contrainer).setVisibility(View.GONE);

            BoneProgressDialog dialog = new BoneProgressDialog(currentActivity);
            // Dismisses the dialog when the activity is destroyed, so the dialog does not outlive
            // its activity.
            currentActivity.getLifecycle().addObserver(new ActivityLifecycleObserver() {
                @Override
                public void onDestroy(LifecycleOwner owner) {
                    super.onDestroy(owner);
                    dialog.dismiss();
                }
            });

            // Success and failure take the same path: even a failed preload routes to the URL,
            // passing the original extras and request code 1005.
            dialog.open(url, new OnLoadCompleteListener() {
                @Override
                public void onFailure(int errorCode, String msg) {
                    Router.getInstance().toUrl(currentActivity, url, bundle, 1005, new IAsyncHandlerCallback() {
                        @Override
                        public void asyncHandle(boolean isHandle) {
                            // The finish is posted on the main looper after 2000 ms, whatever
                            // isHandle reports.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    currentActivity.finish();
                                }
                            }, 2000);
                        }
                    });
                }

                @Override
                public void onSuccess() {
                    Router.getInstance().toUrl(currentActivity, url, bundle, 1005, new IAsyncHandlerCallback() {
                        @Override
                        public void asyncHandle(boolean isHandle) {
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    currentActivity.finish();
                                }
                            }, 2000);
                        }
                    });
                }
            });
        } else {
            onError(currentActivity, 0);
        }
    }

    /**
     * Reason 0 means missing extras and shows the generic error toast; any other reason finishes
     * silently.
     */
    public void onError(Activity activity, int reason) {
        if (reason == 0) {
            Toast.makeText(activity, activity.getString(R.string.short_cut_error), Toast.LENGTH_LONG).show();
        }
        activity.finish();
    }
}
