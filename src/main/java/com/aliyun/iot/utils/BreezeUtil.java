/*
 * Bluetooth helpers: a singleton for checking and requesting runtime permissions, plus static
 * checks for the default Bluetooth adapter and a call to turn it on.
 */
package com.aliyun.iot.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

public class BreezeUtil {

    public static class Singleton {
        public static final BreezeUtil INSTANCE = new BreezeUtil();
    }

    public static BreezeUtil getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * A null or empty array counts as granted. Each permission must pass both ContextCompat and
     * PermissionChecker, and the first failure returns false.
     */
    public boolean checkBreezePer(Context context, String[] permissions) {
        if (permissions == null || permissions.length == 0) {
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            if (PermissionChecker.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void addCheckBreezePer(@NonNull Activity activity, @NonNull String[] permissions,
                                  @IntRange(from = 0) int requestCode) {
        // Results arrive asynchronously in the activity's onRequestPermissionsResult, tagged with
        // this requestCode.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static boolean isEnable() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A device without a Bluetooth adapter reports disabled.
        if (bluetoothAdapter == null) {
            return false;
        }
        return bluetoothAdapter.isEnabled();
    }

    /**
     * Returns true if the adapter is already enabled, otherwise the result of its enable call. No
     * adapter, or an exception, gives false.
     */
    public static boolean enable() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            return false;
        }
        try {
            if (!bluetoothAdapter.isEnabled()) {
                return bluetoothAdapter.enable();
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

}
