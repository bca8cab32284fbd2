// Stand-in for the BLE mesh provisioner library's mesh node.
package meshprovisioner;

public class BaseMeshNode {
    protected byte[] unicastAddress;
    protected String bluetoothAddress;

    public byte[] getUnicastAddress() { return unicastAddress; }
    public void setUnicastAddress(byte[] unicastAddress) { this.unicastAddress = unicastAddress; }
    public int getUnicastAddressInt() {
        return ((unicastAddress[0] & 0xFF) << 8) | (unicastAddress[1] & 0xFF);
    }
    public String getBluetoothAddress() { return bluetoothAddress; }
    public void setBluetoothAddress(String bluetoothAddress) { this.bluetoothAddress = bluetoothAddress; }
}
