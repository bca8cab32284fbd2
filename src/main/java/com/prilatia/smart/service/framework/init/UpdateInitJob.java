/*
 * Init job that configures the update manager with a fixed group, the app name, the logo passed to
 * the constructor, TTID and a set of behaviour flags, then starts it with auto start enabled.
 */
package com.prilatia.smart.service.framework.init;

import androidx.annotation.DrawableRes;

import com.taobao.update.Config;
import com.taobao.update.UpdateManager;
import com.prilatia.smart.service.framework.AppContext;
import com.prilatia.smart.service.framework.update.YHUISysNotifyImpl;
import com.prilatia.smart.service.framework.utils.AppUtils;

/**
 * 升级初始化
 */
public class UpdateInitJob extends AbsContextJob {

    /**
     * Drawable resource id given by the caller at construction. It is copied into the update
     * config on each execute.
     */
    @DrawableRes
    public final int logoResourceId;

    public UpdateInitJob(@DrawableRes int logoId) {
        logoResourceId = logoId;
    }

    @Override
    public void execute(String currentProcessName) {

        Config config = new Config(AppContext.getApplication());
        config.ttid = AppContext.getTTID();
        config.group = "tmypFuture_android";
        config.appName = AppUtils.getAppInfo().getName();
        config.logoResourceId = logoResourceId;
        config.autoStart = true;
        config.delayedStartTime = 5000;
        config.foregroundRequest = false;
        config.clickBackViewExitDialog = false;
        // A dialog is shown before install, and install is forced once the download finishes.
        config.popDialogBeforeInstall = true;
        config.forceInstallAfaterDownload = true;
        config.enabledSoLoader = true;
        config.isOutApk = false;
        // The notification class is passed as a Class object, not an instance.
        config.uiSysNotifyClass = YHUISysNotifyImpl.class;

        UpdateManager.getInstance().init(config, true);

    }

    @Override
    public String name() {
        return null;
    }
}
