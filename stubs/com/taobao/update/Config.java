// Stand-in for the update SDK's Config: how and when the app checks for a new version.
package com.taobao.update;

import android.app.Application;

public class Config {
    public final Application application;
    public String ttid;
    public String group;
    public String appName;
    public int logoResourceId;
    public boolean autoStart;
    public long delayedStartTime;
    public boolean foregroundRequest;
    public boolean clickBackViewExitDialog;
    public boolean popDialogBeforeInstall;
    public boolean forceInstallAfaterDownload;
    public boolean enabledSoLoader;
    public boolean isOutApk;
    public Class<?> uiSysNotifyClass;

    public Config(Application application) {
        this.application = application;
    }
}
