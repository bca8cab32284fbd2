package com.aliyun.iot.aep.sdk.lighter4ilop.router;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.component.router.AsyncUrlHandler;
import com.aliyun.iot.aep.component.router.IAsyncHandlerCallback;
import com.aliyun.iot.aep.sdk.log.ALog;
import com.aliyun.sdk.lighter.context.BHAGlobal;
import com.aliyun.sdk.lighter.enhance.BHAPreloadProgressDialog;
import com.aliyun.sdk.lighter.enhance.OnLoadProgressChangedListener;
import com.aliyun.sdk.lighter.runtime.BHAManifestManager;
import com.aliyun.sdk.lighter.runtime.activity.BHARootActivity;
import com.aliyun.sdk.lighter.utils.BHALogUtils;
import com.aliyun.sdk.lighter.utils.RouterHolder;

/**
 * The callback is only ever told true, after a start call returns; failures are logged and the
 * callback is not invoked.
 */
public class BHARouterUrlHandler extends AsyncUrlHandler {

    private static final String TAG = "BHARouterUrlHandler";

    /**
     * 处理异步跳转逻辑
     *
     */
    @Override
    public void onUrlHandle(Context context, String url, Bundle bundle, boolean flag, int requestCode, final IAsyncHandlerCallback callback) {
        openUrlInternal(context, url, bundle, flag, requestCode, callback);
    }

    /**
     * 添加H5页面跳转逻辑，及参数设置
     */
    private void openUrlInternal(Context context, String url, Bundle bundle, boolean flag, int requestCode, final IAsyncHandlerCallback callback) {
        // Empty strings and -1 mean "not supplied"; getH5PageUrl skips empty ids and a count of
        // -1, and a null from bundle.getString is also skipped because TextUtils.isEmpty treats
        // null as empty.
        String controlGroupId = "";
        String familyId = "";
        int deviceNumber = -1;
        if (bundle != null) controlGroupId = bundle.getString("controlGroupId");
        if (bundle != null) familyId = bundle.getString("homeId");
        if (bundle != null) deviceNumber = bundle.getInt("groupDeviceNumber", -1);
        boolean h5ISManifest = getH5ISManifest(url);//判断是否使用MANIFAST
        // One explicit intent serves both paths; only its data and extras differ.
        Intent intent = new Intent(context, BHARootActivity.class);

        String h5Url = url;
        if (h5Url == null) {
            return;
        }

        // Null when the scheme or host is not ilop/hybrid, or the page parameter is missing;
        // nothing is opened then.
        final String pageUrl = getH5PageUrl(h5Url, controlGroupId, familyId, deviceNumber);
        if (pageUrl == null) {
            return;
        }

        // The final copy lets the anonymous load listener below capture and start the same intent.
        final Intent finalIntent = intent;

        if (!h5ISManifest) {
            try {
                finalIntent.setData(Uri.parse(pageUrl));
                /*设置RouterHolder参数,RouterHolder 支持Bundle解析*/
                if (bundle != null && bundle.keySet() != null && bundle.keySet().size() > 0) {
                    JSONObject paramJSONObject = new JSONObject();
                    for (String key : bundle.keySet()) {
                        Object value = bundle.get(key);
                        paramJSONObject.put(key, value);
                    }
                    RouterHolder.getInstance().setOptions(Uri.parse(pageUrl), paramJSONObject);
                }
                // An ActivityNotFoundException here is only logged, so the callback is not invoked
                // for a missing page.
                context.startActivity(finalIntent);
                if (callback != null) {
                    callback.asyncHandle(true);
                }
            } catch (AndroidRuntimeException e) {
                //非Activity上下文启动时需要NEW_TASK
                finalIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The retry runs outside the try, so an exception from it propagates to the router
                // caller.
                context.startActivity(finalIntent);
                if (callback != null) {
                    callback.asyncHandle(true);
                }
            } catch (ActivityNotFoundException e) {
                //页面不存在 open 失败,
                e.printStackTrace();
                BHALogUtils.loge(TAG, e.getMessage());
            }
        } else {
            // 将解析后的页面地址作为page参数追加到原地址
            Uri newUri = Uri.parse(h5Url).buildUpon()
                    .appendQueryParameter("page", pageUrl)
                    .build();

            if (newUri == null) {
                return;
            }
            // newUri keeps the original query, including the first page parameter, and gains a
            // second, encoded page parameter holding pageUrl with the appended ids.
            String newUriStr = newUri.toString();
            // The flag is written into the caller's own bundle, so it is also copied into
            // paramJSONObject below and passed to the dialog.
            if (bundle != null) {
                bundle.putBoolean("bha_is_manifest", h5ISManifest);
            }
            // This holds whenever the branch runs, because getH5ISManifest returns true only for
            // scheme ilop and host hybrid, and buildUpon keeps both.
            if (newUri.getScheme().equalsIgnoreCase("ilop") && newUri.getHost().equals("hybrid")) {
                // The int returned by loadManifest reaches the activity as the bha_manifest_key
                // extra.
                int manifest = BHAManifestManager.getInstance().loadManifest(Uri.parse(pageUrl), null);
                BHALogUtils.logi(TAG, "bha manifest load from router");
                finalIntent.putExtra("bha_manifest_key", manifest);
                finalIntent.putExtra("bha_is_manifest", h5ISManifest);
            }
            final BHAPreloadProgressDialog mDialog = new BHAPreloadProgressDialog(context);
            JSONObject paramJSONObject = new JSONObject();
            if (bundle != null) {
                // Each value gets its own try, so one entry that cannot be put does not drop the
                // rest.
                for (String key : bundle.keySet()) {
                    Object value = bundle.get(key);
                    try {
                        paramJSONObject.put(key, value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            // Any non-Activity context counts as destroyed here, so unlike the non-manifest path,
            // an Application context opens nothing and gets no NEW_TASK retry.
            if (isActivityDestroyed(context)) {
                return;
            }
            // From here control moves into the listener; the activity starts and the callback
            // fires only from onSuccess.
            mDialog.open(newUriStr, paramJSONObject, new OnLoadProgressChangedListener() {

                @Override
                public void onLoadProgressChange(int progress) {
                    //显示百分比
                    mDialog.setBgaProgressBarProgress(progress);
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    BHALogUtils.logi(TAG, "显示加载出错" + errorCode + errorMsg);
                    if (BHAGlobal.instance().toastUtils() != null) {
                        BHAGlobal.instance().toastUtils().showToastWithContext(context,"加载资源异常，错误码：" + errorCode);
                    }
                    /*不管什么原因，结束都消除*/
                    try {
                        // The dialog's context is unwrapped to its base so the activity state can
                        // be checked; if it is not a ContextWrapper, the cast throws and the catch
                        // below leaves the dialog as it is.
                        Context dialogContext = mDialog.getContext();
                        if (null != dialogContext) {
                            dialogContext = ((ContextWrapper) dialogContext).getBaseContext();
                        }
                        if (null != mDialog && mDialog.isShowing()) {
                            // Dismissing on a finishing or destroyed activity is skipped.
                            if (!isActivityDestroyed(dialogContext)) {
                                mDialog.dismiss();
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onSuccess(final JSONObject options) {
                    Log.d(TAG, "onSuccess() called with: options = [" + options + "]");

                    /*不管什么原因，结束都消除*/
                    try {
                        // Same unwrapping and dismissal as onFailure, so the dialog closes before
                        // the page opens.
                        Context dialogContext = mDialog.getContext();
                        if (null != dialogContext) {
                            dialogContext = ((ContextWrapper) dialogContext).getBaseContext();
                        }
                        if (null != mDialog && mDialog.isShowing() ) {
                            if (!isActivityDestroyed(dialogContext)) {
                                mDialog.dismiss();
                            }
                        }
                    } catch (Exception ignored) {
                    }

                    /*设置RouterHolder参数*/
                    RouterHolder.getInstance().setOptions(Uri.parse(pageUrl), options);
                    // The options returned by the preload are stored under this same Uri just
                    // before it becomes the intent data.
                    finalIntent.setData(Uri.parse(pageUrl));
                    try {
                        context.startActivity(finalIntent);
                        if (callback != null) {
                            callback.asyncHandle(true);
                        }
                    } catch (AndroidRuntimeException e) {
                        //非Activity上下文启动时需要NEW_TASK
                        finalIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(finalIntent);
                        if (callback != null) {
                            callback.asyncHandle(true);
                        }
                    } catch (ActivityNotFoundException e) {
                        //页面不存在 open 失败,
                        e.printStackTrace();

                        BHALogUtils.loge(TAG, e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * activity 已被销毁，或上下文不是可用的 activity
     */
    private boolean isActivityDestroyed(Context context) {
        // Returns false only for an Activity that is neither finishing nor destroyed; null, any
        // other context, or an exception gives true.
        try {
            if (context instanceof Activity && !((Activity) context).isFinishing()
                    && !((Activity) context).isDestroyed()) {
                return false;
            }
        } catch (Exception ignored) {

        }
        return true;
    }


    /**
     * Returns null when the scheme or host differs or any step throws, for example Uri.parse on a
     * missing page parameter.
     */
    private String getH5PageUrl(String url, String controlGroupId, String homeId, int groupDeviceNumber) {

        Uri uri = Uri.parse(url);

        // 校验逻辑,是否为ilop://hybrid?page=xxx
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme.equals("ilop")
                && host.equals("hybrid")) {
            // do nothing
        } else {
            return null;
        }

        try {

            // 得到page参数 (getQueryParameter already decodes it once)
            String pageUrl = uri.getQueryParameter("page");
            // 将page后面的参数取出来
            Uri pageUri = Uri.parse(pageUrl);
            // Example: a page that already has ?a=1, with homeId h1 and count 3, becomes
            // ...?a=1&homeId=h1&groupDeviceNumber=3; appendQueryParameter encodes each value and
            // keeps the existing query first.
            Uri.Builder builder = pageUri.buildUpon();
            // 将query参数加进去
            if (!TextUtils.isEmpty(controlGroupId)) {
                builder.appendQueryParameter("controlGroupId", controlGroupId);

            }
            if (!TextUtils.isEmpty(homeId)) {
                builder.appendQueryParameter("homeId", homeId);

            }
            // Only -1 means absent, so a count of 0 is still appended.
            if (groupDeviceNumber != -1) {
                builder.appendQueryParameter("groupDeviceNumber", groupDeviceNumber + "");
            }
            return builder.build().toString();
        } catch (Exception e) {
            BHALogUtils.loge(TAG, "处理H5页面参数异常，错误信息为：" + e.toString());
            return null;
        }
    }

    /**
     * A missing manifest parameter makes equals throw on null, which is caught and gives false;
     * the comparison is case-sensitive, so "TRUE" also gives false.
     */
    private boolean getH5ISManifest(String url) {

        Uri uri = Uri.parse(url);
        // 校验逻辑,是否为ilop://hybrid?page=xxx
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme.equals("ilop")
                && host.equals("hybrid")) {
            // do nothing
        } else {
            return false;
        }
        try {

            // 得到是否动态加载manifest参数
            boolean isManifest = uri.getQueryParameter("manifest").equals("true");

            return isManifest;
        } catch (Exception e) {
            ALog.i(TAG, "处理H5页面参数异常，错误信息为：" + e.toString());
            return false;
        }
    }
}
