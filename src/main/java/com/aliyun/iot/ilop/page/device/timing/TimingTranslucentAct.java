/*
 * Shows a loading overlay while the local timer store is initialised for a device, then routes on
 * and closes itself. The device, group and home ids come from intent extras, with the data uri's
 * query parameters used where an extra is empty. After a successful init it opens the timer list
 * when local timers exist, or the create page otherwise, passing groupId and homeId along. On
 * failure it closes without showing anything further.
 */
package com.aliyun.iot.ilop.page.device.timing;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;

import androidx.annotation.MainThread;
import androidx.core.content.ContextCompat;

import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.link.ui.component.LoadingCompact;

public class TimingTranslucentAct extends BaseActivity {

    public static final String TAG = "TimingTranslucentAct";

    @MainThread
    private void onLoadingFinished(String msg) {
        // A toast is shown only for a non-null message, and both shown callers pass null.
        if (msg != null) {
            LinkToast.makeText(this, msg)
                    .setGravity(Gravity.CENTER)
                    .show();
        }

        // The finish is posted 100 ms later on the main-thread handler rather than run now, and it
        // uses no exit animation.
        ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                finish();
                overridePendingTransition(0, 0);
            }
        }, 100);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ilop_device_activity_loading);

        LoadingCompact.showLoading(this, ContextCompat.getColor(this, R.color.color_custom_action));

        Intent intent = getIntent();
        String iotId = null;
        String groupId = null;
        String homeId = null;
        // Extras take precedence; each query parameter below fills only a value that is still null
        // or empty.
        if (null != getIntent().getExtras()) {
            iotId = getIntent().getExtras().getString("iotId");
            groupId = getIntent().getExtras().getString("controlGroupId");
            homeId = getIntent().getExtras().getString("homeId");
        }
        Uri uri = intent.getData();

        if (uri != null) {
            if (TextUtils.isEmpty(iotId)) {
                iotId = uri.getQueryParameter("iotId");
            }

            if (TextUtils.isEmpty(groupId)) {
                // Both the extra and the query key are "controlGroupId", while the routed uri
                // passes it on as "groupId".
                groupId = uri.getQueryParameter("controlGroupId");
            }

            if (TextUtils.isEmpty(homeId)) {
                homeId = uri.getQueryParameter("homeId");
            }
        }
        // Final copies are kept so the anonymous callback below can read them.
        final String finalGroupId = groupId;
        final String finalHomeId = homeId;

        Log.d(TAG, "iotId: " + iotId
                + ", groupId: " + finalGroupId
                + ", homeId: " + finalHomeId);

        if (iotId == null) {
            // This only schedules the delayed finish, so execution continues and init below still
            // runs with the null iotId.
            onLoadingFinished(null);
        }

        final long time = System.currentTimeMillis();
        Log.d(TAG, "onCreate: startTime=" + time);
        // The callback dismisses the overlay before choosing a route or closing.
        LocalTimingApi.getInstance().init(iotId, new LocalTimingApi.InitCallback() {
            @Override
            public void initStatus(boolean success) {
                Log.d(TAG, "onCreate: endTime=" + (System.currentTimeMillis() - time));
                LoadingCompact.dismissLoading(TimingTranslucentAct.this, true);
                if (success) {
                    Uri newUri;
                    // A timer count above zero routes to the list; zero routes to the create page
                    // with finish=true and isNew=true.
                    if (LocalTimingApi.getInstance().getLocalTimerSize() > 0) {
                        newUri = Uri.parse("ilop://timinglist").buildUpon()
                                .appendQueryParameter("groupId", finalGroupId)
                                .appendQueryParameter("homeId", finalHomeId)
                                .build();
                    } else {
                        newUri = Uri.parse("ilop://timing_create?finish=true&isNew=true")
                                .buildUpon()
                                .appendQueryParameter("groupId", finalGroupId)
                                .appendQueryParameter("homeId", finalHomeId)
                                .build();
                    }
                    Log.d(TAG, "Router.getInstance().toUrl(): " + newUri.toString());
                    Router.getInstance().toUrl(TimingTranslucentAct.this, newUri.toString());
                    // Closes right after routing, so this loading screen does not stay beneath the
                    // opened page.
                    finish();
                } else {
                    onLoadingFinished(null);
                }
            }
        });
    }
}
