// Stand-in for WindVane's WVBridgeEngine: the "__windvane__" JS interface object; nativeCall
// ("Object.method", params, request id, page url) runs the call on the plugin off the main thread.
package android.taobao.windvane.jsbridge;

import android.taobao.windvane.webview.IWVWebView;
import android.webkit.JavascriptInterface;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WVBridgeEngine {
    private static ExecutorService sExecutors = Executors.newFixedThreadPool(2);
    private final IWVWebView webView;

    public WVBridgeEngine(IWVWebView webView) {
        this.webView = webView;
    }

    @JavascriptInterface
    public void nativeCall(String api, String params, final String reqId, String url) {
        final WVCallMethodContext ctx = new WVCallMethodContext();
        String[] apis = api == null ? new String[0] : api.split("\\.");
        if (apis.length != 2) {
            new WVCallBackContext(webView, reqId, "", "", null, null).error(new WVResult(WVResult.NO_METHOD));
            return;
        }
        ctx.objectName = apis[0];
        ctx.methodName = apis[1];
        ctx.webview = webView;
        ctx.token = reqId;
        ctx.params = params == null || params.isEmpty() ? "{}" : params;
        final String pageUrl = url;
        sExecutors.submit(new Runnable() {
            @Override
            public void run() {
                WVJsBridge.getInstance().callMethod(ctx, pageUrl);
            }
        });
    }
}
