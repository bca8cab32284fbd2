// Stand-in for WindVane's WVJsBridge: runs a page's JS API call on the registered plugin; unknown
// objects and calls nobody answered get HY_NO_HANDLER.
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.taobao.windvane.util.TaoLog;

public class WVJsBridge {
    private static final String TAG = "WVJsBridge";
    private static final WVJsBridge instance = new WVJsBridge();

    public static WVJsBridge getInstance() {
        return instance;
    }

    public void callMethod(WVCallMethodContext ctx, String url) {
        String[] real = WVPluginManager.getOriginalPlugin(ctx.objectName, ctx.methodName);
        if (real != null) {
            ctx.objectName = real[0];
            ctx.methodName = real[1];
        }
        Context context = ctx.webview == null ? null : ctx.webview.getContext();
        WVCallBackContext callBackContext = new WVCallBackContext(ctx.webview, ctx.token, ctx.objectName,
                ctx.methodName, ctx.succeedCallBack, ctx.failedCallBack);
        WVApiPlugin plugin = WVPluginManager.createPlugin(ctx.objectName, context, ctx.webview);
        if (plugin == null) {
            TaoLog.w(TAG, "no plugin for " + ctx.objectName);
            callBackContext.error(new WVResult(WVResult.NO_METHOD));
            return;
        }
        boolean handled = plugin.execute(ctx.methodName, ctx.params, callBackContext);
        if (!handled && !callBackContext.isAnswered()) {
            callBackContext.error(new WVResult(WVResult.NO_METHOD));
        }
    }
}
