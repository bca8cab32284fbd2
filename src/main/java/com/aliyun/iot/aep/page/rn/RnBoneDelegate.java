/*
 * A JS bridge service whose open method starts a page. It takes the current activity or else the
 * service's context, copies params into a Bundle as strings, and asks Router.getInstance().toUrl.
 * The callback gets 400 when there is no context or url, 404 when no page took the url, and
 * success otherwise.
 */
package com.aliyun.iot.aep.page.rn;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.sdk.bridge.base.BaseBoneService;
import com.aliyun.iot.aep.sdk.bridge.core.context.JSContext;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallback;
import com.aliyun.iot.aep.sdk.jsbridge.annotation.BoneFactory;
import com.aliyun.iot.aep.sdk.jsbridge.annotation.BoneMethod;
import com.aliyun.iot.aep.sdk.jsbridge.annotation.BoneService;
import com.aliyun.iot.aep.sdk.jsbridge.annotation.ServiceMode;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Opens a page for a panel: the url goes to the app's Router with the params as the page's extras.
 * The callback learns whether a page took the url.
 */
@BoneService(name = "RnBoneService", mode = ServiceMode.DEFAULT)
@BoneFactory(name = "RnBoneServiceFactory", sdkName = "RnBoneSDK", sdkVersion = "0.0.1")
public class RnBoneDelegate extends BaseBoneService {

    @BoneMethod
    public void open(JSContext env, String url, JSONObject params, JSONObject options, final BoneCallback callback) {
        Activity activity = env == null ? null : env.getCurrentActivity();
        // Without a current activity, the service's own context is used instead.
        Context from = activity != null ? activity : context;
        // A null or empty url is rejected before any bundle is built, and the router is never
        // called.
        if (from == null || url == null || url.isEmpty()) {
            if (callback != null) {
                callback.failed("400", "invalid url: " + url, "invalid url: " + url);
            }
            return;
        }
        Bundle bundle = new Bundle();
        if (params != null) {
            Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Every value becomes a string through optString, so a number 3 arrives as "3" and
                // a nested object arrives as its JSON text.
                bundle.putString(key, params.optString(key));
            }
        }
        boolean opened = Router.getInstance().toUrl(from, url, bundle);
        if (callback != null) {
            if (opened) {
                callback.success();
            } else {
                callback.failed("404", "no page for " + url, "no page for " + url);
            }
        }
    }
}
