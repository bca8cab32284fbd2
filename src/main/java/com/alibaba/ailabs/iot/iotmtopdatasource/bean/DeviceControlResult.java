package com.alibaba.ailabs.iot.iotmtopdatasource.bean;

/**
 * The result of a control command the cloud relayed to a BLE device.
 */
public class DeviceControlResult {
    private String msgId;
    private boolean success;
    private int errorCode;
    private String errorMessage;
    private Object data;

    public String getMsgId() { return msgId; }
    public void setMsgId(String msgId) { this.msgId = msgId; }
    public boolean isSuccess() { return success; }
    public void setSuccess(boolean success) { this.success = success; }
    public int getErrorCode() { return errorCode; }
    public void setErrorCode(int errorCode) { this.errorCode = errorCode; }
    public String getErrorMessage() { return errorMessage; }
    public void setErrorMessage(String errorMessage) { this.errorMessage = errorMessage; }
    public Object getData() { return data; }
    public void setData(Object data) { this.data = data; }
}
