/*
 * Reports the update's download progress, completion and failure by posting notifications on the
 * "update" channel through NotificationUtils.
 */
package com.prilatia.smart.service.framework.update;

import com.prilatia.smart.service.framework.utils.NotificationUtils;
import com.taobao.update.adapter.UISysNotify;

/**
 * Shows the app update's download state as a notification on the "update" channel.
 */
public class YHUISysNotifyImpl implements UISysNotify {
    public static final String CHANNEL = "update";

    @Override
    public void notifyDownloadProgress(final int progress) {
        // The bar's maximum is 100, so progress is read as a percentage; indeterminate is false.
        NotificationUtils.notify(CHANNEL, builder -> builder
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle("正在下载新版本")
                .setProgress(100, progress, false));
    }

    @Override
    public void notifyDownloadFinish(String apkPath) {
        NotificationUtils.notify(CHANNEL, builder -> builder
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle("新版本下载完成")
                .setAutoCancel(true));
    }

    @Override
    public void notifyDownloadError(final String msg) {
        NotificationUtils.notify(CHANNEL, builder -> builder
                .setSmallIcon(android.R.drawable.stat_notify_error)
                .setContentTitle("新版本下载失败")
                .setContentText(msg)
                .setAutoCancel(true));
    }
}
