// Stand-in for the update SDK's UISysNotify: the app's system notifications for a download.
package com.taobao.update.adapter;

public interface UISysNotify {
    void notifyDownloadProgress(int progress);

    void notifyDownloadFinish(String apkPath);

    void notifyDownloadError(String msg);
}
