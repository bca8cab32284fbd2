package com.aliyun.iot.utils.upgrade;

import android.app.Activity;

import com.aliyun.iot.utils.IBaseAdapterPlugin;

import java.lang.ref.WeakReference;

/**
 * @brief 检查更新的外部插件接口类
 */
public interface IUpgradeCheckerPlugin extends IBaseAdapterPlugin {

    /**
     * 请求强制升级信息
     */
    void requestForceUpgradeInfo(WeakReference<Activity> mActivity);
    /**
     * 检查强制升级信息
     */
    void checkForceUpgradeInfo();
    /**
     * 请求检查更新
     */
    void requestUpgradeInfo();
    /**
     * 升级检查回调
     */
    void setOnCheckUpdateAppListener(UpgradeHelper.CheckUpdateAppListener checkUpdateAppListener);
    /**
     * 释放资源
     */
    void destroy();

    /**
     * 拓展接口
     */
    void onDestroy();

    /**
     * 拓展接口
     */
    void preUpgrade(Activity mActivity);

}
