// Stand-in for the Genie device data source's bean: a network key and the app keys bound to it.
package datasource.bean;

import java.util.List;

public class SigmeshKey {
    private String netKey;
    private int netKeyIndex;
    private List<ProvisionAppKey> provisionAppKeys;

    public String getNetKey() { return netKey; }
    public void setNetKey(String netKey) { this.netKey = netKey; }
    public int getNetKeyIndex() { return netKeyIndex; }
    public void setNetKeyIndex(int netKeyIndex) { this.netKeyIndex = netKeyIndex; }
    public List<ProvisionAppKey> getProvisionAppKeys() { return provisionAppKeys; }
    public void setProvisionAppKeys(List<ProvisionAppKey> provisionAppKeys) { this.provisionAppKeys = provisionAppKeys; }
}
