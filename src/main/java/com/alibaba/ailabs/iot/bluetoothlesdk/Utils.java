/*
 * Two static helpers: hex text to bytes, and a packed version number to dotted text.
 */
package com.alibaba.ailabs.iot.bluetoothlesdk;

/**
 * Conversions of the BLE SDK.
 */
public class Utils {

    /** "0A1B" to {0x0A, 0x1B}; an odd last digit is dropped. */
    public static byte[] hexString2Bytes(String hex) {
        int length = hex.length() / 2;
        byte[] result = new byte[length];
        for (int i = 0; i < length; i++) {
            // Each pair is parsed as base 16 and cast to byte, so "FF" gives 255 and is stored as
            // -1; a non-hex pair throws NumberFormatException.
            result[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return result;
    }

    /** A firmware version number (one byte each: major, minor, patch) as the cloud writes it. */
    public static String adapterToIotServerVersion(int version) {
        // Each byte of the low 24 bits becomes one part: 0x010203 gives "1.2.3".
        return ((version >> 16) & 0xFF) + "." + ((version >> 8) & 0xFF) + "." + (version & 0xFF);
    }
}
