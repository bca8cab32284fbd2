package com.aliyun.alink.iot.ota.api;

/**
 * Receives the progress of one upgrade. Failures reported by DeviceOTAManager itself arrive as
 * OTA_FINISHED followed by onFailed.
 */
public interface IOTAActionListener {

    /**
     * 状态发生变更
     *
     * @param state      ota目前状态
     * @param statusInfo ota状态相关信息
     */
    void onStateChanged(DeviceOTAState state, BaseOTAStatusInfo statusInfo);

    /**
     * ota成功
     * @param resultInfo   result info
     */
    void onSuccess(BaseOTAResultInfo resultInfo);

    /**
     * ota失败
     * @param code   错误码
     * @param message  错误信息
     */
    void onFailed(int code, String message);
}
