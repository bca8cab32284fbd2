/*
 * Provides helpers that turn a hex string into bytes and a 12-character BLE device name into a
 * colon-separated upper-case MAC string.
 */
package com.aliyun.alink.linksdk.lpbs.lpbsble;

import android.text.TextUtils;

import com.aliyun.alink.linksdk.tools.ALog;

public class Utils {

    public static String TAG = "[LE-]";

    public static String LPBS_BLE_PLUGINID = "com.aliyun.alink.linksdk.lpbs.lpbsble";

    public static byte[] toByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            // The first character is the high nibble and the second the low nibble, e.g. "a3"
            // gives 10<<4 + 3 = 163, stored as byte -93.
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    public static String getMacFromDeviceNameForBleDevice(String deviceName) {
        if (TextUtils.isEmpty(deviceName))
            return null;

        int length = deviceName.length();
        if (length != 12) {
            ALog.w(TAG, "invalid ble deviceName");
            return null;
        }

        StringBuffer sb = new StringBuffer();
        for (int index = 0; index < length; index = index + 2) {
            sb.append(deviceName.charAt(index));
            sb.append(deviceName.charAt(index + 1));

            // Skips the colon after the last pair (index 10), so "aabbccddeeff" becomes
            // "AA:BB:CC:DD:EE:FF".
            if (index + 1 != length -1) {
                sb.append(":");
            }
        }

        return sb.toString().toUpperCase();
    }
}
