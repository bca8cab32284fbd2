// Stand-in for WindVane's WVCallBackContext: answers one JS API call, through the call's callbacks
// or, without them, by calling the page's window.__windvane__ callbacks.
package android.taobao.windvane.jsbridge;

import android.taobao.windvane.webview.IWVWebView;

public class WVCallBackContext {
    private final IWVWebView webview;
    private final String token;
    private final String objectName;
    private final String methodName;
    private final IJsApiSuccessCallBack succeedCallBack;
    private final IJsApiFailedCallBack failedCallBack;
    private boolean answered = false;

    public WVCallBackContext(IWVWebView webview, String token, String objectName, String methodName,
                             IJsApiSuccessCallBack succeedCallBack, IJsApiFailedCallBack failedCallBack) {
        this.webview = webview;
        this.token = token;
        this.objectName = objectName;
        this.methodName = methodName;
        this.succeedCallBack = succeedCallBack;
        this.failedCallBack = failedCallBack;
    }

    public boolean isAnswered() {
        return answered;
    }

    public void success() {
        success(new WVResult(WVResult.SUCCESS));
    }

    public void success(WVResult result) {
        result.setResultIfUnset(WVResult.SUCCESS);
        success(result.toJsonString());
    }

    public void success(String json) {
        answered = true;
        if (succeedCallBack != null) {
            succeedCallBack.succeed(json);
        } else {
            callJs("onSuccess", json);
        }
    }

    public void error() {
        error(new WVResult(WVResult.FAIL));
    }

    public void error(WVResult result) {
        result.setResultIfUnset(WVResult.FAIL);
        error(result.toJsonString());
    }

    public void error(String json) {
        answered = true;
        if (failedCallBack != null) {
            failedCallBack.fail(json);
        } else {
            callJs("onFailure", json);
        }
    }

    private void callJs(String function, String json) {
        if (webview == null) {
            return;
        }
        String msg = json.replace("\\", "\\\\").replace("'", "\\'");
        webview.evaluateJavascript("javascript:window.__windvane__&&window.__windvane__." + function
                + "&&window.__windvane__." + function + "('" + token + "','" + msg + "');");
    }
}
