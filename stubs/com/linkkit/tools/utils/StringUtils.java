// Stand-in for the linkkit tools' string helpers (hex text to bytes).
package com.linkkit.tools.utils;

public class StringUtils {

    /** "0A1b" to {0x0A, 0x1B}; null for null or text of odd length. */
    public static byte[] hexStringTobytes(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
