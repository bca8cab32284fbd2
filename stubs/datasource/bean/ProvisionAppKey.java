// Stand-in for the Genie device data source's bean: an app key (hex) and its index.
package datasource.bean;

public class ProvisionAppKey {
    private String appKey;
    private int appKeyIndex;

    public String getAppKey() { return appKey; }
    public void setAppKey(String appKey) { this.appKey = appKey; }
    public int getAppKeyIndex() { return appKeyIndex; }
    public void setAppKeyIndex(int appKeyIndex) { this.appKeyIndex = appKeyIndex; }
}
