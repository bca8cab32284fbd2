/*
 * Reports the outcome of stopUpgrade: success, or failure with its exception.
 */
package com.aliyun.alink.iot.ota.listener;

public interface IOTAStopUpgradeCallback {
    void onSuccess();

    void onFailure(Exception e);
}
