/*
 * Turns a byte array into upper-case hex, two characters per byte, high nibble first.
 */
package com.alibaba.ailabs.tg.utils;

/**
 * Byte and hex conversions.
 */
public class ConvertUtils {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /** Upper-case hex without separators; null gives the empty string. */
    public static String bytes2HexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking after the shift undoes sign extension: byte -1 shifted right by 4 is still
            // -1, and & 0x0F makes it 15, so 0xFF prints as "FF".
            out[i * 2] = HEX[(bytes[i] >> 4) & 0x0F];
            out[i * 2 + 1] = HEX[bytes[i] & 0x0F];
        }
        return new String(out);
    }
}
