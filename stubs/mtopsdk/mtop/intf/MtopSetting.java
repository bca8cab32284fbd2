// Stand-in for mtopsdk's static settings (app key indexes, app version): the in-process gateway signs
// no request with them, so they change nothing.
package mtopsdk.mtop.intf;

public class MtopSetting {
    public static void setAppKeyIndex(int onlineIndex, int dailyIndex) {
    }

    public static void setAppKeyIndex(String instanceId, int onlineIndex, int dailyIndex) {
    }

    public static void setAppVersion(String appVersion) {
    }

    public static void setAppVersion(String instanceId, String appVersion) {
    }
}
