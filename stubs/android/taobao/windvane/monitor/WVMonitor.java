// Stand-in for WindVane's WVMonitor (performance reporting); nothing is reported here.
package android.taobao.windvane.monitor;

public class WVMonitor {
    public static void init() {
    }
}
