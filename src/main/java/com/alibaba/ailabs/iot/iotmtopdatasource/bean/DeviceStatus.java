/*
 * An immutable value with no setters, built by BlePlugin and GenieBLEAdvReceiver from an address,
 * the status bytes as hex and a time in milliseconds. toString lists all three fields.
 */
package com.alibaba.ailabs.iot.iotmtopdatasource.bean;

/**
 * One status a BLE device reported (its address, the raw status bytes as hex, when).
 */
public class DeviceStatus {
    private String mac;
    private String status;
    private long timestamp;

    public DeviceStatus(String mac, String status, long timestamp) {
        this.mac = mac;
        this.status = status;
        this.timestamp = timestamp;
    }

    public String getMac() { return mac; }
    public String getStatus() { return status; }
    public long getTimestamp() { return timestamp; }

    @Override
    public String toString() {
        return "DeviceStatus{mac='" + mac + "', status='" + status + "', timestamp=" + timestamp + "}";
    }
}
