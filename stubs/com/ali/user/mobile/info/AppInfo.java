// Stand-in for aliuser's AppInfo: the device risk token (umid); there is no risk service here,
// so it is empty.
package com.ali.user.mobile.info;

public class AppInfo {
    private static final AppInfo INSTANCE = new AppInfo();

    public static AppInfo getInstance() {
        return INSTANCE;
    }

    public String getUmidToken() {
        return "";
    }
}
