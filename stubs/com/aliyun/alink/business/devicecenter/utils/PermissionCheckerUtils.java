// Stands in for the device-center SDK's PermissionCheckerUtils (Aliyun devicecenter): runtime
// checks of the Bluetooth permissions that Android 12 (API 31) brought in.
package com.aliyun.alink.business.devicecenter.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionCheckerUtils {

    public static boolean hasBleScanPermission(Context context) {
        return hasBlePermission(context, Manifest.permission.BLUETOOTH_SCAN);
    }

    public static boolean hasBleConnectPermission(Context context) {
        return hasBlePermission(context, Manifest.permission.BLUETOOTH_CONNECT);
    }

    private static boolean hasBlePermission(Context context, String permission) {
        // Before API 31 these permissions don't exist; the install-time Bluetooth permissions hold.
        if (Build.VERSION.SDK_INT < 31 || context.getApplicationInfo().targetSdkVersion < 31) {
            return true;
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
