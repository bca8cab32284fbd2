/*
 * Static helpers for location and permissions. getCountryCode takes the last location from
 * getLocationInfo and reverse-geocodes it into the first matching Address. requestLocation
 * registers a shared listener with the network provider and keeps the LocationManager in a static
 * field, which cancleLocation uses to unregister and then clears. The other methods check whether
 * location services are on, show a dialog leading to the location settings, and test single
 * permissions, taking a package-manager path before Android 6.0 (API 23) and a runtime-permission
 * path from then on.
 */
package com.aliyun.iot.utils;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.customize.Customize;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.component.base.R;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.BLUETOOTH_ADMIN;

/**
 * 定位工具类
 */

public class LocationUtil {
    private static final String TAG = "LocationUtil";
    /**
     * Set only by requestLocation and cleared by cancleLocation; null means no update request is
     * registered.
     */
    private static LocationManager locationManager;

    /**
     * 获取国家码
     *
     * @return Address
     */
    public static Address getCountryCode(Context context) {
        Address address = null;
        Location location = getLocationInfo(context);
        if (location != null) {
            Geocoder ge = new Geocoder(context, Locale.getDefault());
            try {
                // Asks for at most one result; an IOException from the geocoder is printed and the
                // method falls through to return null.
                List<Address> addres = ge.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addres != null && addres.size() > 0) {
                    address = addres.get(0);
                    return address;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached on every failure path: no location, no results or a geocoder error; address is
        // still null here.
        ILog.i(TAG, "解析获取国家码失败");
        return address;
    }

    /**
     * 获取定位信息
     *
     * @param context
     * @return
     */
    public static Location getLocationInfo(Context context) {
        // Either fine or coarse permission is enough; only when both are denied does it log and
        // return null.
        if (ContextCompat.checkSelfPermission(context, ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ILog.i(TAG, "提示无法定位,请先打开位置权限");
        } else {
            try {
                LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                // Uses only the cached last fix of the network provider, so it returns null when
                // that provider has no fix yet.
                final Location location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (location != null) {
                    ILog.i(TAG, "获取定位信息成功");
                    return location;
                }
            } catch (Exception e) {
                // Any exception is logged and the method returns null below.
                ILog.i(TAG, "获取定位信息出错" + e.getMessage());
            }

        }
        ILog.i(TAG, "获取定位信息失败");
        return null;
    }

    /**
     * 请求定位信息
     *
     * @param context
     */
    public static void requestLocation(Context context) {
        if (ContextCompat.checkSelfPermission(context, ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ILog.i(TAG, "提示无法定位,请先打开位置权限");
        } else {
            try {
                locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                // Updates are requested at a 1 ms minimum interval and 1 m minimum distance; the
                // listener's callbacks are empty, so the fixes are not used here.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1, 1, locationListener);
            } catch (Exception e) {
                ILog.i(TAG, "请求定位信息出错" + e.getMessage());
            }
        }
    }


    /**
     * 取消请求定位
     */
    public static void cancleLocation() {
        // Does nothing when no request is registered; clearing the field makes repeat calls
        // no-ops.
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
            locationManager = null;
        }
    }

    /**
     * 请求定位广播
     */
    private static LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };


    /**
     * 判断系统的定位服务是否开启
     *
     * @param context
     * @return
     */
    public static boolean isLocationEnabled(Context context) {
        // From KitKat on, any LOCATION_MODE other than off counts as enabled, and a missing
        // setting counts as off; on older versions any non-empty list of allowed providers counts
        // as enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE) != Settings.Secure.LOCATION_MODE_OFF;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    /**
     * 弹出开启定位服务的提示框
     *
     * @param context
     */
    public static void remindStartLocateService(Context context) {
        // Text comes from the application's resources rather than the passed context; customized
        // builds swap in a different message.
        String title = AApplication.getInstance().getString(R.string.component_unopened_location_service);
        String content = AApplication.getInstance().getString(R.string.component_unopened_location_service_des);
        //定制版
        if (Customize.getInstance().isCustomized()) {
            content = AApplication.getInstance().getString(R.string.component_unopened_location_service_des_app_factory);
        }
        new LinkAlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(AApplication.getInstance().getString(R.string.component_set_up), ContextCompat.getColor(context, R.color.component_color_action), new LinkAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LinkAlertDialog dialog) {
                        // Opens the location settings and then closes the dialog.
                        AppUtils.startLocaionSourceSetting(context);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(AApplication.getInstance().getString(R.string.component_cancel), ContextCompat.getColor(context, R.color.component_color_action), new LinkAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LinkAlertDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }


    /**
     * 判断定位权限
     * @param context
     * @return
     */
    public static boolean checkLocationCompetence(Context context) {
        // Only fine location counts here, unlike getLocationInfo, which also accepts coarse
        // location.
        if (Build.VERSION.SDK_INT < 23) {
            return context.getPackageManager().checkPermission(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        } else {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED;

        }
    }

    /**
     * 判断读取存储权限是否未授予
     *
     * @param context
     * @return
     */
    public static boolean checkStoragePermission(Context context) {

        // Returns true when read access is denied, since -1 is PackageManager.PERMISSION_DENIED.
        if (Build.VERSION.SDK_INT < 23) {
            // add before android 6.0
            return context.getPackageManager().checkPermission(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    context.getPackageName()) == -1;
        } else {
            // add after android 6.0
            return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == -1;
        }
    }

    /**
     * 判断摄像头的权限
     *
     * @param context
     * @return
     */
    public static boolean checkCamera(Activity context) {

        // A null activity is reported as permitted.
        if (context == null) {
            return true;
        }
        // 0 is PackageManager.PERMISSION_GRANTED; the package-manager check is used on all Android
        // versions.
        return context.getPackageManager().checkPermission(Manifest.permission.CAMERA,
                context.getPackageName()) == 0;
    }


    /**
     * 判断悬浮直播窗口的权限
     * @param ac
     * @return
     */
    public static boolean checkFloatView(Activity ac) {
        // A null activity and versions before API 23 are reported as allowed; otherwise
        // Settings.canDrawOverlays decides.
        if (ac == null) {
            return true;
        }
        if(Build.VERSION.SDK_INT < 23){
            return true;
        }
        return Settings.canDrawOverlays(ac);
    }


    /**
     * 检测权限
     * @param ctx
     * @param permission
     * @return
     */
    public static boolean checkPermission(Context ctx, String permission) {
        // permission must be non-null. BLUETOOTH_ADMIN is answered by whether the default
        // Bluetooth adapter exists and is switched on, not by a permission check; with no adapter
        // the result is false.
        if(permission.equals(BLUETOOTH_ADMIN)){
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if(adapter != null){
                return adapter.isEnabled();
            }else{
                return false;
            }
        }else  if (Build.VERSION.SDK_INT < 23) {
            return ctx.getPackageManager().checkPermission(
                    permission,
                    ctx.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        } else {
            return ContextCompat.checkSelfPermission(ctx, permission)
                    == PackageManager.PERMISSION_GRANTED;
        }

    }

}
