/*
 * Key lookups: a default key by string mesh address, and device and app keys by network id plus
 * byte address.
 */
package mesh.keys;

import java.util.List;

/**
 * Supplies the keys the mesh layers need to encrypt and decrypt a node's messages.
 */
public interface KeyCallbacks {

    byte[] getDefaultKey(String meshAddress);

    byte[] getDeviceKey(String networkId, byte[] meshAddress);

    List<byte[]> getAppKeys(String networkId, byte[] meshAddress);
}
