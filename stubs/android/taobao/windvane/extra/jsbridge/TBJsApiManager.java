// Stand-in for WindVane's TBJsApiManager (the host's extra JS APIs; this app registers its own
// through WVPluginManager).
package android.taobao.windvane.extra.jsbridge;

public class TBJsApiManager {
    public static void initJsApi() {
    }
}
