// Stand-in for WindVane's IWVWebView (the web view that JS API plugins answer to).
package android.taobao.windvane.webview;

import android.content.Context;
import android.view.View;

public interface IWVWebView {
    Context getContext();

    View getView();

    String getUrl();

    void loadUrl(String url);

    void evaluateJavascript(String script);
}
