/*
 * Handles a JS bridge call by reading "url" from the JSON params and opening it through the app's
 * Router. It reports success or error back to the page's callback when one is given. The action
 * name is not checked, so every action of this plugin takes the same path.
 */
package com.prilatia.smart.service.android.web;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.component.router.Router;

/**
 * The "CUNRoute" JS API of the app's web pages: opens the page of the url given in the call's
 * parameters ({"url": "..."}) through the app's router.
 */
public class YHRouter extends WVApiPlugin {

    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        String url = null;
        // Any parse failure, like a non-JSON string, is swallowed and leaves url null, which ends
        // on the error path below.
        try {
            JSONObject json = JSON.parseObject(params);
            url = json == null ? null : json.getString("url");
        } catch (Throwable ignored) {
        }
        if (TextUtils.isEmpty(url) || getContext() == null) {
            if (callbackContext != null) {
                callbackContext.error();
            }
            // Also returns false when the plugin has no context, since toUrl needs one to open the
            // page.
            return false;
        }
        Router.getInstance().toUrl(getContext(), url, null);
        if (callbackContext != null) {
            callbackContext.success();
        }
        return true;
    }
}
