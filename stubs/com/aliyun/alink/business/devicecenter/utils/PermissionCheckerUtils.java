// Stand-in for the device-center SDK's runtime permission checks for Bluetooth scan/connect.
package com.aliyun.alink.business.devicecenter.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionCheckerUtils {
    public static boolean hasBleScanPermission(Context context) {
        return Build.VERSION.SDK_INT < 31 || granted(context, Manifest.permission.BLUETOOTH_SCAN);
    }

    public static boolean hasBleConnectPermission(Context context) {
        return Build.VERSION.SDK_INT < 31 || granted(context, Manifest.permission.BLUETOOTH_CONNECT);
    }

    private static boolean granted(Context context, String permission) {
        return context != null && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
