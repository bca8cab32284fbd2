// Stand-in for the Genie device data source's bean: a network key and the app keys bound to it.
package datasource.bean;

import java.util.List;

public class SigmeshKey {
    private int netKeyIndex;
    private List<ProvisionAppKey> provisionAppKeys;

    public int getNetKeyIndex() { return netKeyIndex; }
    public void setNetKeyIndex(int netKeyIndex) { this.netKeyIndex = netKeyIndex; }
    public List<ProvisionAppKey> getProvisionAppKeys() { return provisionAppKeys; }
    public void setProvisionAppKeys(List<ProvisionAppKey> provisionAppKeys) { this.provisionAppKeys = provisionAppKeys; }
}
