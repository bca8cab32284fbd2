/*
 * Connects the router to the RN plugin and login libraries. oaLoginAdapter turns login status
 * changes into local broadcasts about the IoT token. goRnLogic opens an RN page on the main
 * thread; when asked, and when the plugin is not yet loaded, it first loads the plugin behind a
 * progress dialog. A failure to open is reported by the local broadcast com.ilop.open.panel.fail
 * carrying the iotId.
 */
package com.aliyun.iot.ilop.mc.router;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.aliyun.alink.page.rn.preload.BonePluginLoadHelper;
import com.aliyun.alink.page.rn.preload.OnLoadProgressChangedListener;
import com.aliyun.iot.aep.component.router.AsyncUrlHandler;
import com.aliyun.iot.aep.component.router.IAsyncHandlerCallback;
import com.aliyun.iot.aep.sdk.log.ALog;
import com.aliyun.iot.aep.sdk.login.ILoginStatusChangeListener;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.sdk.lighter.enhance.BHAPreloadProgressDialog;

public class OADepAdapter {

    private static final String TAG = "OADepAdapter";
    /**
     * Created on the first goRnLogic call and reused by later calls on the same instance.
     */
    private AsyncUrlHandler rnHandler = null;
    /**
     * Set while the preload dialog is shown and set to null after dismiss, so later callbacks skip
     * it.
     */
    private BHAPreloadProgressDialog mBgaProgressLoadingDialog;

    public OADepAdapter() {

    }

    /**
     * A null context registers nothing; each call adds another listener that broadcasts within the
     * app's package on every status change.
     */
    public static void oaLoginAdapter(final Context appContext) {
        ALog.d(TAG, "oaLoginAdapter() called with: appContext = [" + appContext + "]");
        if (appContext == null) {
            return;
        }
        LoginBusiness.getLoginAdapter().registerLoginListener(new ILoginStatusChangeListener() {
            @Override
            public void onLoginStatusChange() {
                // Logged out: the broadcast carries status invalid and no identity.
                if (!LoginBusiness.isLogin()) {
                    // 通知iotToken失效
                    Intent intent = new Intent();
                    intent.setPackage(appContext.getPackageName());
                    intent.setAction("com.ilop.auth.iotToken.change");
                    intent.putExtra("status", "invalid");
                    LocalBroadcastManager.getInstance(appContext.getApplicationContext()).sendBroadcast(intent);
                } else {
                    // Logged in: status refreshSuccess is sent with the userId, or an empty id
                    // when there is no user info.
                    String identityId = (LoginBusiness.getUserInfo() == null) ? "" : LoginBusiness.getUserInfo().userId;
                    ALog.i(TAG, "用户登录，userId 为：" + identityId);
                    // 通知用户身份发生变化
                    Intent intent = new Intent();
                    intent.setPackage(appContext.getPackageName());
                    intent.setAction("com.ilop.auth.iotToken.change");
                    intent.putExtra("status", "refreshSuccess");
                    intent.putExtra("identityId", identityId);
                    LocalBroadcastManager.getInstance(appContext.getApplicationContext()).sendBroadcast(intent);
                }
            }
        });
    }

    public void goRnLogic(final boolean progressLoadUINeeded, final String iotId, final Context context, final String code, final Bundle bundle, final boolean startActForResult, final int requestCode, final IAsyncHandlerCallback iAsyncHandlerCallback) {
        if (rnHandler == null) {
            rnHandler = new RNRouterUrlHandler();
        }
        // The cast holds because this class only ever assigns an RNRouterUrlHandler to rnHandler.
        final RNRouterUrlHandler rnRouterUrlHandler = (RNRouterUrlHandler) rnHandler;

        // Runs on the main looper because it shows a dialog and opens a page.
        new Handler(Looper.getMainLooper())
                .post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (progressLoadUINeeded) {
                                BonePluginLoadHelper bonePluginLoadHelper = new BonePluginLoadHelper(context);
                                // A plugin that is already loaded opens directly, with no dialog.
                                if (bonePluginLoadHelper.isLoaded(code)) {
                                    rnRouterUrlHandler.doAction(context, code, bundle, startActForResult, requestCode, iAsyncHandlerCallback);
                                } else {
                                    mBgaProgressLoadingDialog = new BHAPreloadProgressDialog(context);
                                    mBgaProgressLoadingDialog.show();

                                    bonePluginLoadHelper.loadPlugin(code, new OnLoadProgressChangedListener() {
                                        @Override
                                        public void onLoadProgressChange(int progress) {
                                            ALog.d(TAG, "onLoadProgressChange: " + progress);
                                            // Guards against progress that arrives after the
                                            // dialog was dismissed and set to null.
                                            if (mBgaProgressLoadingDialog != null && mBgaProgressLoadingDialog.isShowing()) {
                                                mBgaProgressLoadingDialog.setBgaProgressBarProgress(progress);
                                            }
                                        }

                                        @Override
                                        public void onFailure(int stat, String message) {
                                            ALog.e(TAG, "onFailure: " + message);
                                            if (mBgaProgressLoadingDialog != null && mBgaProgressLoadingDialog.isShowing()) {
                                                mBgaProgressLoadingDialog.dismiss();
                                                mBgaProgressLoadingDialog = null;
                                            }

                                            // Receivers learn which device's panel failed to open.
                                            Intent intent = new Intent();
                                            intent.setAction("com.ilop.open.panel.fail");
                                            intent.putExtra("iotId", iotId);
                                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                        }

                                        @Override
                                        public void onSuccess() {
                                            if (mBgaProgressLoadingDialog != null && mBgaProgressLoadingDialog.isShowing()) {
                                                mBgaProgressLoadingDialog.dismiss();
                                                mBgaProgressLoadingDialog = null;
                                            }

                                            // The page opens only after the dialog is dismissed.
                                            rnRouterUrlHandler.doAction(context, code, bundle, startActForResult, requestCode, iAsyncHandlerCallback);
                                        }
                                    });
                                }
                            } else {
                                // Without the progress flag the page opens at once, without
                                // checking whether the plugin is loaded.
                                rnRouterUrlHandler.doAction(context, code, bundle, startActForResult, requestCode, iAsyncHandlerCallback);
                            }
                        } catch (Exception e) {
                            // Catches exceptions thrown while run() executes, then cleans up the
                            // dialog and reports the failure the same way as onFailure.
                            e.printStackTrace();
                            ALog.e(TAG, "goRnLogic exception, open failed, ex=" + e);

                            if (mBgaProgressLoadingDialog != null && mBgaProgressLoadingDialog.isShowing()) {
                                mBgaProgressLoadingDialog.dismiss();
                                mBgaProgressLoadingDialog = null;
                            }
                            Intent intent = new Intent();
                            intent.setAction("com.ilop.open.panel.fail");
                            intent.putExtra("iotId", iotId);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                        }

                    }
                });
    }
}
