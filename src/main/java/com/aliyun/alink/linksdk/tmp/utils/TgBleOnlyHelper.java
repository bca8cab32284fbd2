/*
 * Static helper around one shared Bluetooth LE connection layer. initBreeze must run first: it
 * builds the delegate and the shared ConnectConfig once, and until then connect and disconnect do
 * nothing because the delegate is null. connect first looks for a cached device that has already
 * passed authentication and, if found, calls the callback itself. Otherwise it hands the open to
 * the delegate with the shared retry and timeout settings. disconnect goes straight to the
 * delegate. isBleDeviceConnected and the MAC formatter work on their own and need no
 * initialization.
 */
package com.aliyun.alink.linksdk.tmp.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.ailabs.iot.aisbase.channel.LayerState;
import com.alibaba.ailabs.iot.bluetoothlesdk.GenieBLEDevice;
import com.alibaba.ailabs.iot.bluetoothlesdk.GenieBLEDeviceManager;
import com.aliyun.alink.linksdk.tmp.TmpSdk;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.breeze.api.Config;
import com.aliyun.iot.breeze.api.ConnectConfig;
import com.aliyun.iot.breeze.api.Factory;
import com.aliyun.iot.breeze.api.IBreeze;
import com.aliyun.iot.breeze.mix.ConnectionCallback;
import com.aliyun.iot.breeze.mix.MixBleDelegate;
import com.aliyun.iot.breeze.mix.MixBleDevice;
import com.aliyun.iot.breeze.mix.genie.GenieDeviceWrapper;

public class TgBleOnlyHelper {
    private static  final  String TAG = "TgBleOnlyHelper";
    /**
     * Shared delegate, null until initBreeze runs; connect and disconnect check for null and
     * silently skip the call without it.
     */
    private static MixBleDelegate mBreeze;
    /**
     * Connection settings passed to every open call; built once in initBreeze and never changed
     * afterwards.
     */
    private static ConnectConfig connectConfig;
    private static boolean hasinited = false;

    public static void initBreeze(Context context) {
        ALog.d(TAG, "initBreeze() called with: context = [" + context + "]");
        // Only the first call initializes, so a different context passed on a later call is
        // ignored.
        if (hasinited) {
            return;
        }
        mBreeze = MixBleDelegate.getInstance();
        IBreeze breeze = Factory.createBreeze(context);
        breeze.configure(new Config.Builder().debug(true).log(true).logLevel(1).build());

        mBreeze.init(context, breeze);
        hasinited = true;
        connectConfig = new ConnectConfig();
        // Every connect made through this helper uses 20 retries and this timeout value.
        connectConfig.connectRetryCount = 20;
        connectConfig.connectTimeout = 50000;
    }

    /**
     * @param mac 设备mac
     * @return mac地址是否已连接
     */
    public static boolean isBleDeviceConnected(String mac) {
        ALog.d(TAG,"isBleDeviceConnected() called with: mac = [" + mac + "]");
        // Null and empty MAC both report not connected instead of querying the manager.
        if (TextUtils.isEmpty(mac)) {
            ALog.w(TAG,"isBleDeviceConnected return, mac is null.");
            return false;
        }
        // Here the device comes from getRemoteGenieBLEDevice, while connect looks it up with
        // findBLEDeviceInCacheViaMacAddress.
        GenieBLEDevice genieBLEDevice = GenieBLEDeviceManager.getRemoteGenieBLEDevice(mac);
        if (genieBLEDevice == null) {
            ALog.w(TAG,"isBleDeviceConnected return, genieBLEDevice is null.");
            return false ;
        }
        // Only AUTH_SUCCESSFUL counts as connected; a device still in an earlier layer state
        // reports false.
        return genieBLEDevice.getConnectionState() == LayerState.AUTH_SUCCESSFUL;
    }

    /**
     * Returns without calling the callback when the MAC is empty, and also when an exception is
     * thrown, since that is caught and only printed.
     */
    public static void connect(final String mac, final ConnectionCallback connectionCallback) {
        ALog.d(TAG, "connect() called with: mac = [" + mac + "], connectionCallback = [" + connectionCallback + "]");
        if (TextUtils.isEmpty(mac)) {
            ALog.w(TAG, "connect return, mac is null.");
            return;
        }
        try {
            GenieBLEDevice genieBLEDevice = GenieBLEDeviceManager.findBLEDeviceInCacheViaMacAddress(mac);
            // A device that is already authenticated is not reopened; the caller gets an immediate
            // STATE_CONNECTED callback on the calling thread with status 0.
            if (genieBLEDevice != null && genieBLEDevice.getConnectionState() == LayerState.AUTH_SUCCESSFUL) {
                ALog.i(TAG, "connect device connected, return.");
                if (connectionCallback != null) {
                    // Wraps the cached device in a MixBleDevice so the callback gets the same
                    // device type it receives from the delegate's open path.
                    MixBleDevice mixBleDevice = new MixBleDevice(new GenieDeviceWrapper(genieBLEDevice, TmpSdk.getContext()));
                    // 设备已经连接，主动回调
                    connectionCallback.onConnectionStateChange(mixBleDevice, android.bluetooth.BluetoothGatt.STATE_CONNECTED, 0);
                }
                return;
            }

            ALog.d(TAG, "mBreeze.open connect: mac = [" + mac + "], connectionCallback = [" + connectionCallback + "]");
            if (mBreeze != null) {
                mBreeze.open(false, mac, connectionCallback, connectConfig);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Unlike connect, the MAC is not checked for emptiness before being passed to close.
     */
    public static void   disconnect(final String mac, final ConnectionCallback connectionCallback){
        try {
            ALog.d(TAG, "mBreeze.open connect: mac = [" + mac + "], connectionCallback = [" + connectionCallback + "]");
            if (mBreeze != null) {
                mBreeze.close(mac, connectionCallback);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 从蓝牙dev name获取蓝牙mac地址，dev name 是不带:的 mac
     * @return 如果能正常解析，返回带:的大写 mac 地址。否则，返回null
     */
    public static String getMacFromDeviceNameForBleDevice(String deviceName) {
        if (TextUtils.isEmpty(deviceName)) {
            return null;
        }

        int length = deviceName.length();

        // Only exactly 12 characters are accepted; the characters themselves are not checked to be
        // hex digits.
        if (length != 12) {
            ALog.w(TAG, "invalid ble deviceName");
            return null;
        }

        StringBuffer stringBuffer = new StringBuffer();
        // Copies two characters per step, e.g. "a1b2c3d4e5f6" becomes "a1:b2:c3:d4:e5:f6" before
        // upper-casing.
        for (int i = 0; i < length; i += 2) {
            stringBuffer.append(deviceName.charAt(i));
            stringBuffer.append(deviceName.charAt(i + 1));
            // No colon after the last pair: at i = 10, i + 1 = 11 equals length - 1, so the output
            // ends without a trailing colon.
            if ((i + 1) != (length - 1)) {
                stringBuffer.append(":");
            }
        }

        // Upper-casing gives "A1:B2:C3:D4:E5:F6" for the example above.
        return stringBuffer.toString().toUpperCase();
    }
}
