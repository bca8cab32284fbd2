// Stand-in for login4android's DefaultTaobaoAppProvider: the app's login settings (account
// history, password-first login) and identity data read by the SDK: the app key from the
// sign-in's key store, the device id from the analytics device id.
package com.taobao.login4android.login;

import com.ali.user.mobile.service.ServiceFactory;
import com.ali.user.mobile.service.StorageService;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.taobao.login4android.constants.LoginEnvType;
import com.ut.device.UTDevice;

public class DefaultTaobaoAppProvider {
    private int maxHistoryAccount = 3;
    private boolean showHistoryFragment = true;
    private boolean alwaysPwdLoginPriority;
    private String ttid = "";
    private int envType = LoginEnvType.ONLINE.getSdkEnvType();

    public void setMaxHistoryAccount(int maxHistoryAccount) { this.maxHistoryAccount = maxHistoryAccount; }
    public void setShowHistoryFragment(boolean showHistoryFragment) { this.showHistoryFragment = showHistoryFragment; }
    public void setAlwaysPwdLoginPriority(boolean alwaysPwdLoginPriority) { this.alwaysPwdLoginPriority = alwaysPwdLoginPriority; }
    public String getTTID() { return ttid; }
    public void setTTID(String ttid) { this.ttid = ttid; }
    public String getAppkey() { return ServiceFactory.getService(StorageService.class).getAppKey(0); }
    public String getDeviceId() { return UTDevice.getUtdid(AApplication.getInstance()); }
    public String getImei() { return ""; }
    public String getImsi() { return ""; }
    public int getEnvType() { return envType; }
    public void setEnvType(int envType) { this.envType = envType; }
}
