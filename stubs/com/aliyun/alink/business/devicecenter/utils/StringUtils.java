// Stand-in for the device-center SDK's byte/hex helpers used in BLE logs.
package com.aliyun.alink.business.devicecenter.utils;

public class StringUtils {
    public static String getHexStringFromByteArray(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    public static String byteArray2String(byte[] data) {
        if (data == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < data.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(String.format("%02X", data[i]));
        }
        return sb.append(']').toString();
    }
}
