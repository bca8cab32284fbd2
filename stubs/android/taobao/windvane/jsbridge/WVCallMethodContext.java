// Stand-in for WindVane's WVCallMethodContext (one call of a JS API from a page).
package android.taobao.windvane.jsbridge;

import android.taobao.windvane.webview.IWVWebView;

public class WVCallMethodContext {
    public IWVWebView webview;
    public String objectName;
    public String methodName;
    public String token;
    public String params;
    public IJsApiSuccessCallBack succeedCallBack;
    public IJsApiFailedCallBack failedCallBack;
}
