// Stand-in for the BLE mesh provisioner library's provisioned node: its device key and the app keys added to it.
package meshprovisioner.configuration;

import java.util.LinkedHashMap;
import java.util.Map;

import meshprovisioner.BaseMeshNode;

public class ProvisionedMeshNode extends BaseMeshNode {
    private byte[] deviceKey;
    private final Map<Integer, String> addedAppKeys = new LinkedHashMap<>();

    public byte[] getDeviceKey() { return deviceKey; }
    public void setDeviceKey(byte[] deviceKey) { this.deviceKey = deviceKey; }
    public Map<Integer, String> getAddedAppKeys() { return addedAppKeys; }
}
