/*
 * Looks up the router data for a React Native page path asynchronously and, when the lookup
 * returns a plugin URL, registers it with BundleManager so the page bundle is cached ahead of use.
 */
package com.aliyun.iot.utils;

import android.text.TextUtils;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.alink.page.rn.router.RouterManager;
import com.aliyun.iot.aep.component.bundlemanager.BundleManager;

public class LoadRNCacheUtils {
    public static final String TAG ="LoadRNCacheUtils";
    /**
     * 加载RN额缓存
     * @param rnPath : rn router path 例如：pages/Account/Account.js
     */
    public static final void loadRNCache(final String rnPath){
        // A null or empty path does nothing.
        if(TextUtils.isEmpty(rnPath)){
            return;
        }
        ALog.e(TAG,"loadRNCache");
        String url ="link://router/"+rnPath;
        RouterManager.getInstance().getRouterAsync(url, 1, new RouterManager.OnQueryRouterCompletedListener() {
            @Override
            public void onResponse(RouterManager.RouterData data) {
                // Responses without data or without a plugin URL are ignored.
                if(null != data && null != data.pluginUrl){
                    BundleManager.getInstance().addPlugin(data.pluginUrl);
                }
            }

            // Lookup failures are ignored, so a failed preload has no visible effect.
            @Override
            public void onFailure(String failReason, Exception extraException) {

            }
        });
    }

}
