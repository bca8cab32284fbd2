// Stand-in for the Genie device data source's bean: a device bound in the cloud.
package datasource.bean;

public class IotDevice {
    private String devId;
    private String productKey;
    private String deviceName;
    private String unicastAddress;

    public String getDevId() { return devId; }
    public void setDevId(String devId) { this.devId = devId; }
    public String getProductKey() { return productKey; }
    public void setProductKey(String productKey) { this.productKey = productKey; }
    public String getDeviceName() { return deviceName; }
    public void setDeviceName(String deviceName) { this.deviceName = deviceName; }
    public String getUnicastAddress() { return unicastAddress; }
    public void setUnicastAddress(String unicastAddress) { this.unicastAddress = unicastAddress; }
}
