package com.aliyun.iot.utils.upgrade;

import android.content.Context;

import com.aliyun.iot.utils.IBaseAdapterPlugin;

/**
 * @brief App更新的外部插件接口类
 */
public interface IAppUpgradePlugin extends IBaseAdapterPlugin {

    /**
     * 开始下载apk
     */
    public void downLoadApk(String url);
    /**
     * 确认开始安装apk
     */
    public void startInstall();

    /**
     *  获取当前下载状态
     */
    public int getDownloadStatus(int appType);

    /**
     * 安装app
     */
    public void installApk(Context context, long fileUri);
}
