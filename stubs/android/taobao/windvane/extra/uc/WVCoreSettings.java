// Stand-in for WindVane's WVCoreSettings. The system WebView is the only core here and it is ready at
// once, so a callback set here hears onUCCorePrepared right away.
package android.taobao.windvane.extra.uc;

import android.taobao.windvane.webview.CoreEventCallback;

public class WVCoreSettings {
    private static final WVCoreSettings instance = new WVCoreSettings();
    private CoreEventCallback coreEventCallback;

    public static WVCoreSettings getInstance() {
        return instance;
    }

    public void setCoreEventCallback(CoreEventCallback callback) {
        coreEventCallback = callback;
        if (callback != null) {
            callback.onUCCorePrepared();
        }
    }
}
