// Stand-in for the BLE connection library's data holder of a characteristic value.
package aisble.data;

public class Data {
    private final byte[] value;

    public Data(byte[] value) {
        this.value = value;
    }

    public byte[] getValue() {
        return value;
    }
}
