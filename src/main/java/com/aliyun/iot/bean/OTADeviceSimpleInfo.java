/*
 * Serializable holder of a device's product key and device name, so it can be passed around in
 * bundles or with Java serialization.
 */
package com.aliyun.iot.bean;

/**
 * A device (product key and device name) whose firmware update waits for it to come online.
 */
public class OTADeviceSimpleInfo implements java.io.Serializable {
    private String pk;
    private String dn;

    public String getPk() { return pk; }
    public void setPk(String pk) { this.pk = pk; }
    public String getDn() { return dn; }
    public void setDn(String dn) { this.dn = dn; }
}
