// Stand-in for WindVane's BasePreInitManager: keeps web views loaded ahead of time by URL and hands
// one out (once) to the page that opens that URL.
package android.taobao.windvane.extra.uc.preRender;

import android.content.Context;
import android.content.MutableContextWrapper;

import java.util.HashMap;
import java.util.Map;

public class BasePreInitManager<T extends android.view.View> {
    private final Map<String, T> preRendered = new HashMap<>();

    public synchronized void putPreRender(String url, T webView) {
        if (url != null && webView != null) {
            preRendered.put(url, webView);
        }
    }

    public synchronized T getPreRender(String url, Context context, Map<String, String> requestHeaders) {
        T webView = preRendered.remove(url);
        if (webView != null && webView.getContext() instanceof MutableContextWrapper && context != null) {
            ((MutableContextWrapper) webView.getContext()).setBaseContext(context);
        }
        return webView;
    }
}
