/*
 * Holds app keys by app key index in a SparseArray; the getter returns the live array.
 */
package mesh.connection;

import android.util.SparseArray;

/**
 * The subnet the proxy connection belongs to: its network key and the app keys bound to it, by
 * app key index.
 */
public class ProxySubnet {
    private final SparseArray<byte[]> appKeys = new SparseArray<>();

    public SparseArray<byte[]> getAppKeys() {
        return appKeys;
    }
}
