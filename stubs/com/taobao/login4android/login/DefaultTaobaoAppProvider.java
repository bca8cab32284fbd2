// Stand-in for login4android's DefaultTaobaoAppProvider: the app's login settings (account
// history, password-first login) and identity data read by the SDK.
package com.taobao.login4android.login;

import com.taobao.login4android.constants.LoginEnvType;

public class DefaultTaobaoAppProvider {
    private int maxHistoryAccount = 3;
    private boolean showHistoryFragment = true;
    private boolean alwaysPwdLoginPriority;
    private String ttid = "";
    private String appkey = "";
    private String deviceId = "";
    private int envType = LoginEnvType.ONLINE.getSdkEnvType();

    public int getMaxHistoryAccount() { return maxHistoryAccount; }
    public void setMaxHistoryAccount(int maxHistoryAccount) { this.maxHistoryAccount = maxHistoryAccount; }
    public boolean isShowHistoryFragment() { return showHistoryFragment; }
    public void setShowHistoryFragment(boolean showHistoryFragment) { this.showHistoryFragment = showHistoryFragment; }
    public boolean isAlwaysPwdLoginPriority() { return alwaysPwdLoginPriority; }
    public void setAlwaysPwdLoginPriority(boolean alwaysPwdLoginPriority) { this.alwaysPwdLoginPriority = alwaysPwdLoginPriority; }
    public String getTTID() { return ttid; }
    public void setTTID(String ttid) { this.ttid = ttid; }
    public String getAppkey() { return appkey; }
    public void setAppkey(String appkey) { this.appkey = appkey; }
    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public String getImei() { return ""; }
    public String getImsi() { return ""; }
    public int getEnvType() { return envType; }
    public void setEnvType(int envType) { this.envType = envType; }
}
