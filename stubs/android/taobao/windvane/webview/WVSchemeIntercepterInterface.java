// Stand-in for WindVane's WVSchemeIntercepterInterface (rewrites a URL before it loads).
package android.taobao.windvane.webview;

public interface WVSchemeIntercepterInterface {
    String dealUrlScheme(String url);
}
