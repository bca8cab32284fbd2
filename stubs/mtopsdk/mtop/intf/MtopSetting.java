// Stand-in for mtopsdk's static settings (app key indexes, app version), kept on the instance's config.
package mtopsdk.mtop.intf;

public class MtopSetting {
    public static void setAppKeyIndex(int onlineIndex, int dailyIndex) {
        setAppKeyIndex(null, onlineIndex, dailyIndex);
    }

    public static void setAppKeyIndex(String instanceId, int onlineIndex, int dailyIndex) {
        Mtop mtop = Mtop.instance(instanceId, null, null);
        mtop.getMtopConfig().onlineAppKeyIndex = onlineIndex;
        mtop.getMtopConfig().dailyAppkeyIndex = dailyIndex;
    }

    public static void setAppVersion(String appVersion) {
        setAppVersion(null, appVersion);
    }

    public static void setAppVersion(String instanceId, String appVersion) {
        Mtop.instance(instanceId, null, null).getMtopConfig().appVersion = appVersion;
    }
}
