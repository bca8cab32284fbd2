// Stand-in for the BLE scanner library's scanner. The air around the phone is a list of
// advertisements kept in memory; a scan reports each of them to the callback.
package aisscanner;

import java.util.ArrayList;
import java.util.List;

public class BluetoothLeScannerCompat {
    private static final BluetoothLeScannerCompat INSTANCE = new BluetoothLeScannerCompat();
    private final List<ScanResult> advertisements = new ArrayList<>();
    private final List<ScanCallback> scanning = new ArrayList<>();

    public static BluetoothLeScannerCompat getScanner() {
        return INSTANCE;
    }

    public synchronized void addAdvertisement(ScanResult result) {
        advertisements.add(result);
    }

    public synchronized void removeAdvertisement(ScanResult result) {
        advertisements.remove(result);
    }

    public synchronized void clearAdvertisements() {
        advertisements.clear();
    }

    /**
     * Reports each stored advertisement once on the calling thread before returning; the library's
     * scan returns at once and reports later.
     */
    public void startScan(ScanCallback callback) {
        List<ScanResult> seen;
        synchronized (this) {
            scanning.add(callback);
            seen = new ArrayList<>(advertisements);
        }
        for (ScanResult result : seen) {
            synchronized (this) {
                if (!scanning.contains(callback)) {
                    return;
                }
            }
            callback.onScanResult(1, result);
        }
    }

    public synchronized void stopScan(ScanCallback callback) {
        scanning.remove(callback);
    }
}
