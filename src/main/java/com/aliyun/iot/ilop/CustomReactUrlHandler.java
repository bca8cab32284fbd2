/*
 * Opens plugin URLs picked by the router in CustomRnActivity, with the URL as intent data and any
 * given extras copied over.
 */
package com.aliyun.iot.ilop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.aliyun.alink.alirn.log.RNLogHolder;
import com.aliyun.iot.aep.component.router.BaseUrlHandler;

public class CustomReactUrlHandler extends BaseUrlHandler {
    /**
     * Same pattern that ApplicationHelper registers for this handler.
     */
    public static final String REG_URL_HANDLER = "https?://plugin(\\.daily)?\\.vapp\\.cloudhost\\.link/pluginid/\\w+(/\\w+)?";
    /**
     * Matches http or https on a dotted IPv4 host, each part 0 to 255, with a four-digit port
     * starting 808, and a non-empty path.
     */
    public static final String REG_URL_HANDLER_DEV = "https?://((25[0-5]|2[0-4]\\d|[01]?\\d\\d?)\\.){3}(25[0-5]|2[0-4]\\d|[01]?\\d\\d?):808\\d/.+";



    @Override
    public void onUrlHandle(Context fromContext, String longUrl, Bundle extra, boolean withResult, int reqCode) {
        Uri uri = null;
        try {
            uri = Uri.parse(longUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A URL that cannot be parsed is ignored without starting anything.
        if (uri == null) {
            return;
        }

        Intent intent = new Intent(fromContext, CustomRnActivity.class);
        intent.setData(Uri.parse(longUrl));
        if (null != extra) {
                intent.putExtras(extra);//传递了参数，重新恢复
        }

        // A result is only requested when the caller is an Activity; otherwise the result request
        // is dropped and a plain start is used.
        if (withResult && fromContext instanceof Activity) {
            ((Activity) fromContext).startActivityForResult(intent, reqCode);
            RNLogHolder.d("BoneKit", "get the container activity/controller success、long url" + longUrl);
        } else {
            fromContext.startActivity(intent);
            RNLogHolder.d("BoneKit", "get the container activity/controller success、long url" + longUrl);
        }
    }

}
