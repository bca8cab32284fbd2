/*
 * Handles a PHA downgrade by rebuilding the given URI without its pha query parameter and opening
 * the result in the app's web container. It returns false for a missing context or a
 * non-hierarchical URI, and returns true once the web container has been asked to open the new
 * address.
 */
package com.prilatia.smart.service.framework.browser.pha;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.pha.core.tabcontainer.IDowngradeHandler;
import com.taobao.pha.core.utils.LogUtils;
import com.prilatia.smart.service.framework.utils.AppUtils;

import java.util.Set;

public class PhaDowngradeHandler implements IDowngradeHandler {
    public static final String TAG = "DowngradeHandler";

    @Override
    public boolean downgrade(Uri uri, Context context, Boolean noDowngrade) {
        if (context == null) {
            LogUtils.loge(TAG, "context is null");
            return false;
        }
        // Query parameters can only be read from hierarchical URIs such as http ones, and
        // getQueryParameterNames throws on opaque ones such as mailto, so those are rejected
        // first.
        if (uri == null || !uri.isHierarchical()) {
            LogUtils.loge(TAG, "Downgrade Uri is null or it is not Hierarchical.");
            return false;
        }
        // 重定向h5服务
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(uri.getScheme());
        builder.authority(uri.getAuthority());
        builder.path(uri.getPath());
        Set<String> keys = uri.getQueryParameterNames();
        if (keys != null) {
            for (String key : keys) {
                if (!TextUtils.isEmpty(key) && !"pha".equalsIgnoreCase(key)) {
                    builder.appendQueryParameter(key, uri.getQueryParameter(key));
                }
            }
        }
        Uri target = builder.build();
        String schema = target.toString();
        LogUtils.loge(TAG, "downgrade " + schema);
        // 打开h5服务
        AppUtils.openWebContainer(context, schema);
        return true;
    }
}
