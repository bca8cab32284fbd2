// Stand-in for WindVane's WVAPI (the built-in JS APIs; the app's own are registered by JsBridgeManager).
package android.taobao.windvane.jsbridge.api;

public class WVAPI {
    public static void setup() {
    }
}
