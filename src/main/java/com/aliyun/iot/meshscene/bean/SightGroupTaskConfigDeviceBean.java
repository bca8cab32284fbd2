/*
 * Identifies one device by devId, iotId, mac, nickName, productKey, an int unicastAddress and a
 * long pid. Each String getter maps null to "", and the class does not implement Serializable.
 */
package com.aliyun.iot.meshscene.bean;

public class SightGroupTaskConfigDeviceBean {

    public String devId;
    public String iotId;
    public String mac;
    public String nickName;
    public String productKey;
    /**
     * unicastAddress and pid are primitives that default to 0 when not set, so a 0 cannot be told
     * apart from a missing value.
     */
    public int unicastAddress;
    public long pid;

    public String getDevId() {
        return devId == null ? "" : devId;
    }

    public String getIotId() {
        return iotId == null ? "" : iotId;
    }

    public String getMac() {
        return mac == null ? "" : mac;
    }

    public String getNickName() {
        return nickName == null ? "" : nickName;
    }

    public long getPid() {
        return pid;
    }

    public String getProductKey() {
        return productKey == null ? "" : productKey;
    }

    public int getUnicastAddress() {
        return unicastAddress;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public void setUnicastAddress(int unicastAddress) {
        this.unicastAddress = unicastAddress;
    }
}
