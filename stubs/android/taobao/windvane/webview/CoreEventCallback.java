// Stand-in for WindVane's CoreEventCallback (web core events).
package android.taobao.windvane.webview;

public class CoreEventCallback {
    public void onUCCorePrepared() {
    }

    public void onCoreSwitch() {
    }
}
