package com.alibaba.ailabs.iot.iotmtopdatasource.bean;

/**
 * One status a BLE device reported (its address, the raw status bytes as hex, when).
 */
public class DeviceStatus {
    private String mac;
    private String status;
    private long timestamp;

    public DeviceStatus() {
    }

    public DeviceStatus(String mac, String status, long timestamp) {
        this.mac = mac;
        this.status = status;
        this.timestamp = timestamp;
    }

    public String getMac() { return mac; }
    public void setMac(String mac) { this.mac = mac; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }

    @Override
    public String toString() {
        return "DeviceStatus{mac='" + mac + "', status='" + status + "', timestamp=" + timestamp + "}";
    }
}
