/*
 * Holds a message id and a payload text, both fixed at construction. BlePlugin fills the payload
 * with the answer, or with the message when there is none.
 */
package com.alibaba.ailabs.iot.iotmtopdatasource.bean;

/**
 * A BLE device's answer to a relayed command, as reported back to the cloud.
 */
public class BleControlResponse {
    private String msgId;
    private String payload;

    public BleControlResponse(String msgId, String payload) {
        this.msgId = msgId;
        this.payload = payload;
    }

    public String getMsgId() { return msgId; }
    public String getPayload() { return payload; }
}
