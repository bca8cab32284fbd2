// Stand-in for WindVane's GlobalConfig (process-wide container settings).
package android.taobao.windvane.config;

import android.content.Context;

public class GlobalConfig {
    public static Context context;
    public static String zType;
    public static EnvEnum env = EnvEnum.ONLINE;
    private static final GlobalConfig instance = new GlobalConfig();
    private WVAppParams params;

    public static GlobalConfig getInstance() {
        return instance;
    }

    public void initParams(WVAppParams params) {
        this.params = params;
    }

    public String getAppKey() {
        return params == null ? null : params.appKey;
    }

    public String getAppVersion() {
        return params == null ? null : params.appVersion;
    }
}
