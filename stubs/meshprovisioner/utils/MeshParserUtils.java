// Stand-in for the BLE mesh provisioner library's parsing helpers.
package meshprovisioner.utils;

public class MeshParserUtils {

    /** Hex text to bytes ("0A1B" -> {0x0A, 0x1B}). */
    public static byte[] toByteArray(String hex) {
        int length = hex.length() / 2;
        byte[] result = new byte[length];
        for (int i = 0; i < length; i++) {
            result[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return result;
    }
}
