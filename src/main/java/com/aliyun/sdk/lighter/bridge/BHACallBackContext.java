/*
 * Routes the outcome of one page-issued JS API call back to the page. The success and error
 * overloads build on each other: a BHAResult gets its default code and is turned into JSON. That
 * JSON goes to the registered callback when there is one, and otherwise into script evaluated in
 * the web view. fireEvent and the token fallback share callJs, which passes both arguments as
 * single-quoted JavaScript strings.
 */
package com.aliyun.sdk.lighter.bridge;

import com.aliyun.sdk.lighter.webview.protocol.IBHAWebView;

/**
 * Answers one JS API call of a page: through the call's callbacks, or without them by calling the
 * page's window.bha.onSuccess / onFailure with the call's token. Also fires events into the page.
 */
public class BHACallBackContext {
    private final IBHAWebView webview;
    private final String token;
    private final IBHAJsApiSucceedCallBack succeedCallBack;
    private final IBHAJsApiFailedCallBack failedCallBack;
    private String instancename;

    /**
     * Context with no token and no callbacks, so every answer and event goes through callJs. A
     * null token reaches the page as the text "null" through String.valueOf.
     */
    public BHACallBackContext(IBHAWebView webview) {
        this(webview, null, null, null, null, null);
    }

    public BHACallBackContext(IBHAWebView webview, String token, String objectName, String methodName,
                              IBHAJsApiSucceedCallBack succeedCallBack, IBHAJsApiFailedCallBack failedCallBack) {
        this.webview = webview;
        this.token = token;
        this.succeedCallBack = succeedCallBack;
        this.failedCallBack = failedCallBack;
    }

    public IBHAWebView getWebview() {
        return webview;
    }

    public String getToken() {
        return token;
    }

    public void setInstancename(String instancename) {
        this.instancename = instancename;
    }

    public void success() {
        success(new BHAResult(BHAResult.SUCCESS));
    }

    public void success(BHAResult result) {
        // Fills the code only when the caller left it unset, so a result given setResult("X") and
        // answered through success still reports X.
        result.setResultIfUnset(BHAResult.SUCCESS);
        success(result.toJsonString());
    }

    public void success(String json) {
        if (succeedCallBack != null) {
            succeedCallBack.succeed(json);
        } else {
            callJs("onSuccess", token, json);
        }
    }

    public void error() {
        error(new BHAResult(BHAResult.FAIL));
    }

    public void error(BHAResult result) {
        result.setResultIfUnset(BHAResult.FAIL);
        error(result.toJsonString());
    }

    public void error(String json) {
        if (failedCallBack != null) {
            failedCallBack.fail(json);
        } else {
            callJs("onFailure", token, json);
        }
    }

    /** Fires the event into the page: window.bha.fireEvent(type, data). */
    public void fireEvent(String type, String data) {
        callJs("fireEvent", type, data == null ? "{}" : data);
    }

    private void callJs(String function, String first, String second) {
        if (webview == null) {
            return;
        }
        // The && guards make the call do nothing when the page has no window.bha or no such
        // function, instead of raising a script error.
        webview.evaluateJavascript("javascript:window.bha&&window.bha." + function + "&&window.bha." + function
                + "('" + escape(String.valueOf(first)) + "','" + escape(String.valueOf(second)) + "');");
    }

    private static String escape(String value) {
        // The backslash must be replaced first, or the backslashes added for quotes and line
        // breaks would be doubled again. Raw line breaks and U+2028/U+2029 would end the quoted
        // literal.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }
}
