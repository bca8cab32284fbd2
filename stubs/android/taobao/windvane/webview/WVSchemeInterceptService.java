// Stand-in for WindVane's WVSchemeInterceptService (holds the app's URL rewriter).
package android.taobao.windvane.webview;

public class WVSchemeInterceptService {
    private static WVSchemeIntercepterInterface intercepter;

    public static void registerWVURLintercepter(WVSchemeIntercepterInterface value) {
        intercepter = value;
    }

    public static WVSchemeIntercepterInterface getWVSchemeIntercepter() {
        return intercepter;
    }
}
