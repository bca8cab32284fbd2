// Stand-in for WindVane's WVApiPlugin (base of a JS API object that pages call by name).
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.taobao.windvane.webview.IWVWebView;

public abstract class WVApiPlugin {
    protected Context mContext;
    protected IWVWebView mWebView;

    public void initialize(Context context, IWVWebView webView) {
        this.mContext = context;
        this.mWebView = webView;
    }

    public Context getContext() {
        return mContext;
    }

    public abstract boolean execute(String action, String params, WVCallBackContext callbackContext);

    public void onDestroy() {
    }
}
