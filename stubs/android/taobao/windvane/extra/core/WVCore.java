// Stand-in for WindVane's WVCore: no UC core here, pages run in the system WebView.
package android.taobao.windvane.extra.core;

public class WVCore {
    private static final WVCore instance = new WVCore();

    public static WVCore getInstance() {
        return instance;
    }

    public boolean isUCSupport() {
        return false;
    }
}
