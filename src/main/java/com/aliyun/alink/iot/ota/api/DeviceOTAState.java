/*
 * Upgrade phases passed to a listener: WifiOTAExecutor reports OTA_UPGRADING on each progress poll
 * and OTA_FINISHED just before success or failure.
 */
package com.aliyun.alink.iot.ota.api;

/**
 * Where an upgrade stands, as told to IOTAActionListener.onStateChanged: the firmware info is
 * requested, the device is upgrading (with its progress), the upgrade is over (done or failed).
 */
public enum DeviceOTAState {
    OTA_REQUEST_INFO,
    OTA_UPGRADING,
    OTA_FINISHED
}
