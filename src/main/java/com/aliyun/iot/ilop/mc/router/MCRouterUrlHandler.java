/*
 * Handles router URLs by taking the product key at the end of the URL and resolving it to a route
 * through RouterBusiness. If the lookup succeeds, an H5 page opens at the route's URL. If it fails
 * and the RN router class exists, an RN page opens through OADepAdapter with the original code.
 * Both paths hand the actual page opening over to the main thread.
 */
package com.aliyun.iot.ilop.mc.router;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.aliyun.iot.aep.component.router.AsyncUrlHandler;
import com.aliyun.iot.aep.component.router.IAsyncHandlerCallback;
import com.aliyun.iot.aep.sdk.log.ALog;
import com.aliyun.iot.ilop.mc.router.data.RouterInfo;

import java.util.concurrent.atomic.AtomicBoolean;

public class MCRouterUrlHandler extends AsyncUrlHandler {

    private static final String TAG = "router-service";

    public static final String ProgressLoadUINeeded = "ProgressLoadUINeeded";

    public static final String REG_URL_HANDLER = "link://(router|plugin){1}/\\w+$";

    private H5RouterUrlHandler h5Handler = new H5RouterUrlHandler();

    /**
     * Set once in the constructor from whether the RN router class can be found; the RN fallback
     * is skipped when it is false.
     */
    private AtomicBoolean hasRNForThisApp = new AtomicBoolean(false);

    public MCRouterUrlHandler() {
        hasRNForThisApp.set(Utils.hasClass("com.aliyun.alink.page.rn.router.RouterUrlHandler"));
    }

    @Override
    public void onUrlHandle(final Context context, final String code, final Bundle bundle, final boolean startActForResult, final int requestCode, final IAsyncHandlerCallback iAsyncHandlerCallback) {
        ALog.i(TAG, "onUrlHandle");
        final String iotId = bundle == null ? "" : bundle.getString("iotId");
        // With a null bundle, needCache defaults to true and the progress UI flag to false.
        boolean needCache = bundle == null || bundle.getBoolean("needCache", true);
        final boolean progressLoadUINeeded = bundle != null && bundle.getBoolean(ProgressLoadUINeeded, false);
        final String productKey = getProductKeyFromCode(code);

        RouterBusiness.getInstance().getRouter(productKey, iotId, needCache, new IRouterListener() {
            @Override
            public void getRouterSuccess(final RouterInfo routerInfo) {
                if (routerInfo == null) {
                    return;
                }
                ALog.i(TAG, "进入到H5面板，参数为" + routerInfo.url);
                // Posted to the main looper so the H5 page opens on the UI thread, whichever
                // thread calls this listener.
                new Handler(Looper.getMainLooper())
                        .post(new Runnable() {
                            @Override
                            public void run() {
                                h5Handler.doAction(context, routerInfo.url, bundle, startActForResult, requestCode, iAsyncHandlerCallback);
                            }
                        });
            }

            @Override
            public void getRouterFailed(int errorCode, String errorMsg) {
                ALog.i(TAG, "走RN逻辑");
                // Every lookup failure, whatever its code, falls back to RN, but only when the RN
                // router class was found.
                if (!hasRNForThisApp.get()) {
                    ALog.w(TAG, "no rn dep, return.");
                    return;
                }
                goRnLogic(progressLoadUINeeded, iotId, context, code, bundle, startActForResult, requestCode, iAsyncHandlerCallback);
            }
        });
    }

    private String getProductKeyFromCode(String code) {
        String productKey = "";
        if (code.contains("/")) {
            int startIndex = code.lastIndexOf("/");
            productKey = code.substring(startIndex + 1);
        }
        Log.d(TAG, "getProductKeyFromCode code:" + code + " pk:" + productKey);
        return productKey;
    }

    private void goRnLogic(final boolean progressLoadUINeeded, final String iotId, final Context context, final String code, final Bundle bundle, final boolean startActForResult, final int requestCode, final IAsyncHandlerCallback iAsyncHandlerCallback) {
        if (!hasRNForThisApp.get()) {
            ALog.w(TAG, "hasRNForThisApp = false, you need to config a h5 router.");
            return;
        }
        // A new adapter is created per call, so its handler and dialog fields are not shared
        // between requests.
        new OADepAdapter()
                .goRnLogic(progressLoadUINeeded, iotId, context, code, bundle, startActForResult, requestCode, iAsyncHandlerCallback);
    }
}
