/*
 * Static helpers for device list items. They read the IoT identity from the credential manager and
 * turn device fields (shared flag, status code, iotType, cloud network) into labels, flags or icon
 * visibility. They also load a device image through Glide and download a bitmap while the caller
 * waits. The methods hold no state and do not call one another, and the label methods read their
 * strings through AApplication.getInstance().
 */
package com.aliyun.iot.ilop.page.device.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.page.device.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class DeviceCommonUtil {

    /**
     * 获取IOT身份标识
     *
     * @return iotId
     */
    public static String getIdentity() {
        IoTCredentialManageImpl credentialManage = IoTCredentialManageImpl.getInstance(AApplication.getInstance());
        // A null manager yields a null identity rather than an exception.
        return credentialManage == null ? null : credentialManage.getIoTIdentity();
    }

    /**
     * 获取所有者
     */
    public static String getOwner(ImageView view, int shared) {
        // Only a shared value of 0 gives the share label, and any other value, such as 1, gives an
        // empty string; the view is used just to reach resources.
        if (shared == 0) {
            return view.getContext().getResources().getString(R.string.home_share);
        } else {
            return "";
        }
    }

    /**
     * 获取设备状态
     */
    public static String getStatus(int status) {
        // Status 0 maps to not active, 3 to offline and 8 to forbidden; the online states 1 and 2,
        // and any unknown code, give an empty string, so no label shows.
        switch (status) {
            case DeviceConstUtils.NONACTIVATED:
                return AApplication.getInstance().getResources().getString(R.string.home_not_active);
            case DeviceConstUtils.OFFLINE:
                return AApplication.getInstance().getResources().getString(R.string.home_offline);
            case DeviceConstUtils.FORBIDDEN:
                return AApplication.getInstance().getResources().getString(R.string.home_forbidden);
            default:
                return "";
        }
    }

    /**
     * 是否虚拟设备
     */
    public static String getVirtual(String iotType) {
        // Matches VIRTUAL_SHADOW or VIRTUAL in any case, the same test as isVirtual; a null or
        // empty iotType counts as not virtual.
        if (!TextUtils.isEmpty(iotType) && (iotType.equalsIgnoreCase("VIRTUAL_SHADOW") ||
            iotType.equalsIgnoreCase("VIRTUAL"))) {
            return AApplication.getInstance().getResources().getString(R.string.home_virtual_device);
        } else {
            return "";
        }
    }

    /**
     * 是否BLE设备
     */
    public static boolean isBle(ImageView ble, String cloudConnectNetwork) {
        // The constant is on the left, so a null network compares false; the icon is shown for
        // NET_BT and hidden with GONE for everything else.
        if ("NET_BT".equalsIgnoreCase(cloudConnectNetwork)) {
            ble.setVisibility(View.VISIBLE);
            return true;
        } else {
            ble.setVisibility(View.GONE);
        }
        return false;
    }

    /**
     * 是否虚拟设备
     */
    public static boolean isVirtual(String iotType) {
        if (!TextUtils.isEmpty(iotType) && (iotType.equalsIgnoreCase("VIRTUAL_SHADOW") ||
            iotType.equalsIgnoreCase("VIRTUAL"))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 显示图片
     */
    public static void showDeviceImage(ImageView view, String imgUrl) {
        if (view == null) return;

        RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.component_device_icon_default);
        Glide.with(view.getContext())
            .load(imgUrl)
            .apply(requestOptions)
            .into(view);
    }

    /**
     * The download runs on a new thread and the array is read after waiting for that thread to
     * finish.
     */
    public static Bitmap getBitmap(String url) {
        // A one-element array lets the anonymous Runnable, which can only capture final locals,
        // hand the decoded bitmap back here.
        final Bitmap[] bitmap = {null};
        final String src = url;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL urlObj = new URL(src);
                    URLConnection conn = urlObj.openConnection();
                    // A URL that is not http or https fails this cast; the exception is caught
                    // like any I/O failure and null is returned.
                    HttpURLConnection httpConnection = (HttpURLConnection) conn;
                    // The content length, when known, is passed as the stream buffer size below.
                    int length = httpConnection.getContentLength();
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    BufferedInputStream bis = length > 0 ? new BufferedInputStream(is, length) : new BufferedInputStream(is);
                    bitmap[0] = BitmapFactory.decodeStream(bis);
                    bis.close();
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            // If the waiting thread is interrupted, the download may still be running; the flag is
            // restored and the array, possibly still null, is returned at once.
            Thread.currentThread().interrupt();
        }
        return bitmap[0];
    }
}
