// Stand-in for WindVane's WVSchemeProcessor: gives scheme-relative URLs ("//host/path") the https scheme.
package android.taobao.windvane.extra;

import android.taobao.windvane.webview.WVSchemeIntercepterInterface;

public class WVSchemeProcessor implements WVSchemeIntercepterInterface {
    @Override
    public String dealUrlScheme(String url) {
        if (url != null && url.startsWith("//")) {
            return "https:" + url;
        }
        return url;
    }
}
