/*
 * Carries one bridge request: names, web view, params, request token and the two callbacks, all
 * set by BHABridgeEngine.nativeCall, which never assigns method or classinstance.
 */
package com.aliyun.sdk.lighter.bridge;

import com.aliyun.sdk.lighter.webview.protocol.IBHAWebView;

import java.lang.reflect.Method;

public class BHACallMethodContext {
    public String objectName;

    public String methodName;

    public Method method;

    public Object classinstance;

    public IBHAWebView webview;

    public String params;

    public String token;

    public IBHAJsApiSucceedCallBack succeedCallBack;
    public IBHAJsApiFailedCallBack failedCallBack;
}
