/*
 * Lazily created singleton that forwards APK download and install calls to the plugin registered
 * as "app_upgrade". The plugin is looked up only once, in the private constructor, so a plugin
 * registered after the first getInstance call is never seen. If no plugin is registered, or it
 * does not implement IAppUpgradePlugin, every method does nothing and getDownloadStatus returns
 * -1.
 */
package com.aliyun.iot.utils.upgrade;

import android.content.Context;

import com.aliyun.iot.utils.AppTypeAdapterPlugin;
import com.aliyun.iot.utils.IBaseAdapterPlugin;

/**
 * @brief App更新辅助类
 */
public class AppUpgradeHelper {

    private static final String TAG = "AppUpgradeHelper";
    private IAppUpgradePlugin appUpgradePlugin;

    private AppUpgradeHelper() {
        this.appUpgradePlugin = null;
        IBaseAdapterPlugin adapterPlugin = AppTypeAdapterPlugin.getInstance()
            .getAdapterPlugin("app_upgrade");
        if (adapterPlugin instanceof IAppUpgradePlugin) {
            this.appUpgradePlugin = (IAppUpgradePlugin)adapterPlugin;
        }
    }

    /**
     * volatile together with the second null check inside the lock stops two threads from building
     * separate instances and makes the finished helper visible to other threads.
     */
    private static volatile AppUpgradeHelper mInstance = null;
    public static AppUpgradeHelper getInstance() {
        if (mInstance == null) {
            synchronized (AppUpgradeHelper.class) {
                if (mInstance == null) {
                    mInstance = new AppUpgradeHelper();
                }
            }
        }

        return mInstance;
    }


    public void downLoadApk(String url) {
        if (this.appUpgradePlugin != null) {
            this.appUpgradePlugin.downLoadApk(url);
        }
    }

    public void startInstall() {
        if (this.appUpgradePlugin != null) {
            this.appUpgradePlugin.startInstall();
        }
    }

    public int getDownloadStatus(int appType) {
        if (this.appUpgradePlugin != null) {
          return this.appUpgradePlugin.getDownloadStatus(appType);
        }
        // -1 is returned only when no upgrade plugin is available.
        return -1;
    }

    public void installApk(Context context, long fileId) {
        if (this.appUpgradePlugin != null) {
            this.appUpgradePlugin.installApk(context, fileId);
        }
    }

}
