// Stand-in for the Genie device data source's bean: a device bound in the cloud (its JSON goes out
// with the bind broadcast).
package datasource.bean;

public class IotDevice {
    private String unicastAddress;

    public String getUnicastAddress() { return unicastAddress; }
    public void setUnicastAddress(String unicastAddress) { this.unicastAddress = unicastAddress; }
}
