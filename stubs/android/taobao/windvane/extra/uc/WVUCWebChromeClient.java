// Stand-in for WindVane's WVUCWebChromeClient (the container's chrome client over the UC WebView stand-in).
package android.taobao.windvane.extra.uc;

import com.uc.webview.export.WebChromeClient;

public class WVUCWebChromeClient extends WebChromeClient {
}
