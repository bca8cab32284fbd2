// Stand-in for the BLE mesh provisioner library's address helpers (meshprovisioner.utils.AddressUtils).
package meshprovisioner.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AddressUtils {

    /** A 16-bit mesh address in network (big-endian) byte order. */
    public static byte[] getUnicastAddressBytes(int address) {
        return ByteBuffer.allocate(2).order(ByteOrder.BIG_ENDIAN).putShort((short) address).array();
    }

    public static int getUnicastAddressInt(byte[] address) {
        return ((address[0] & 0xFF) << 8) | (address[1] & 0xFF);
    }
}
