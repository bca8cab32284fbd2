package mesh.connection;

import android.util.SparseArray;

/**
 * The subnet the proxy connection belongs to: its network key and the app keys bound to it, by
 * app key index.
 */
public class ProxySubnet {
    private final int netKeyIndex;
    private final byte[] netKey;
    private final SparseArray<byte[]> appKeys = new SparseArray<>();

    public ProxySubnet(int netKeyIndex, byte[] netKey) {
        this.netKeyIndex = netKeyIndex;
        this.netKey = netKey;
    }

    public int getNetKeyIndex() {
        return netKeyIndex;
    }

    public byte[] getNetKey() {
        return netKey;
    }

    public void addAppKey(int appKeyIndex, byte[] appKey) {
        appKeys.put(appKeyIndex, appKey);
    }

    public SparseArray<byte[]> getAppKeys() {
        return appKeys;
    }
}
