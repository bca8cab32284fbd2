// Stand-in for the BLE scanner library's parsed advertising record: service data by UUID,
// manufacturer data by company id, and a mesh network PDU carried in the advertisement.
package aisscanner;

import android.os.ParcelUuid;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

public class ScanRecord {
    private final Map<ParcelUuid, byte[]> serviceData = new HashMap<>();
    private final SparseArray<byte[]> manufacturerData = new SparseArray<>();
    private byte[] meshNetworkPDU;

    /**
     * putServiceData and putManufacturerSpecificData fill the record here; the library's parses
     * them from advertisement bytes.
     */
    public ScanRecord putServiceData(ParcelUuid uuid, byte[] data) {
        serviceData.put(uuid, data);
        return this;
    }

    public ScanRecord putManufacturerSpecificData(int companyId, byte[] data) {
        manufacturerData.put(companyId, data);
        return this;
    }

    public ScanRecord setMeshNetworkPUD(byte[] pdu) {
        this.meshNetworkPDU = pdu;
        return this;
    }

    public byte[] getServiceData(ParcelUuid uuid) {
        return uuid == null ? null : serviceData.get(uuid);
    }

    public byte[] getManufacturerSpecificData(int companyId) {
        return manufacturerData.get(companyId);
    }

    public byte[] getMeshNetworkPUD() {
        return meshNetworkPDU;
    }
}
