/*
 * Handles the page's openWindow call, which is also reachable as Base.openWindow, by sending a URL
 * either to an ACTION_VIEW intent or to the app's web container. A registered WindVane scheme
 * interceptor may first rewrite the URL. Network URLs and URLs starting with the app id go through
 * the intent, and every other URL opens in the container.
 */
package com.prilatia.smart.service.framework.browser.api;

import android.content.Intent;
import android.net.Uri;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.WVSchemeInterceptService;
import android.taobao.windvane.webview.WVSchemeIntercepterInterface;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;

import com.alibaba.fastjson.JSONObject;
import com.prilatia.smart.service.framework.AppContext;
import com.prilatia.smart.service.framework.browser.WVCallBackUtils;
import com.prilatia.smart.service.framework.service.Logger;
import com.prilatia.smart.service.framework.utils.AppUtils;
import com.prilatia.smart.service.framework.utils.ToastUtils;

public class WVWindow extends YHomeWebApi {

    private static final String TAG = "WVWindow";

    /**
     * 打开新窗口
     */
    @JavascriptInterface
    public void openWindow(final JSONObject params, final WVCallBackContext callBackContext){
        try {
            String urlStr = params.getString("url");
            // A missing url key gives null, which also lands here.
            if(TextUtils.isEmpty(urlStr)){
                //params error
                WVCallBackUtils.paramsError(callBackContext, "url is empty");
                return ;
            }

            WVSchemeIntercepterInterface wvSchemeIntercepter = WVSchemeInterceptService.getWVSchemeIntercepter();
            // Without an interceptor the URL is used exactly as sent.
            if (wvSchemeIntercepter != null) {
                urlStr = wvSchemeIntercepter.dealUrlScheme(urlStr);
            }

            boolean isAPPId = urlStr.startsWith(AppContext.getAppId());

            if(URLUtil.isNetworkUrl(urlStr) || isAPPId){
                try {
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr));
                    if(!isAPPId){
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    getContext().startActivity(intent);
                    WVCallBackUtils.success(callBackContext);
                }catch (Exception ex){
                    ToastUtils.show("打开失败");
                    WVCallBackUtils.failed(callBackContext, ex.getMessage());
                }
                return ;
            }

            AppUtils.openWebContainer(getContext(), urlStr);
            WVCallBackUtils.success(callBackContext);
        }catch (Throwable ex){
            // Any other error is logged under the bridge module tag and reported as an execution
            // error.
            Logger.e(JsBridgeManager.MODULE, TAG, ex.getMessage(), ex);
            WVCallBackUtils.exeError(callBackContext, ex.getMessage());
        }
    }
}
