/*
 * Wraps a device's transmission layer so that each command gets a 10-second timeout on the main
 * looper. Each command reaches its listener at most once, whether through an answer, a failure or
 * the timeout. Cloud reports go through one lazily created data source, which GenieBLEAdvReceiver
 * and GenieBLEDevice also use. The static accessors let other classes read and write the plugin's
 * version info and bind flags.
 */
package com.alibaba.ailabs.iot.bluetoothlesdk.plugin;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;
import com.alibaba.ailabs.iot.aisbase.channel.TransmissionLayer;
import com.alibaba.ailabs.iot.aisbase.plugin.IPlugin;
import com.alibaba.ailabs.iot.bluetoothlesdk.GenieBLEDevice;
import com.alibaba.ailabs.iot.bluetoothlesdk.UTLoggingListener;
import com.alibaba.ailabs.iot.iotmtopdatasource.DefaultIoTDeviceManager;
import com.alibaba.ailabs.iot.iotmtopdatasource.FeiyanDeviceManager;
import com.alibaba.ailabs.iot.iotmtopdatasource.IoTDeviceManager;
import com.alibaba.ailabs.iot.iotmtopdatasource.bean.BleControlResponse;
import com.alibaba.ailabs.iot.iotmtopdatasource.bean.DeviceStatus;
import com.alibaba.ailabs.iot.mesh.env.AppEnv;
import com.alibaba.ailabs.tg.utils.ConvertUtils;

import java.util.Collections;

import datasource.implemention.data.DeviceVersionInfo;

/**
 * The basic plugin of a BLE device: sends commands over the link (encrypted once authenticated,
 * with a timeout), and reports to the cloud the device's online state and its answers to control
 * commands.
 */
public class BlePlugin implements IPlugin {
    private static final String TAG = "BlePlugin";
    private static final long COMMAND_TIMEOUT = 10 * 1000L;
    /**
     * Created on first use and then kept for the whole process.
     */
    private static IoTDeviceManager sDeviceManager;

    public final TransmissionLayer mTransmissionLayer;
    private final GenieBLEDevice mDevice;
    /**
     * Bound to the main looper, so timeouts and scheduled bind checks run on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private DeviceVersionInfo mDeviceVersionInfo;
    private boolean mBindRequested;
    private boolean mBound;

    public BlePlugin(GenieBLEDevice device, TransmissionLayer transmissionLayer) {
        this.mDevice = device;
        this.mTransmissionLayer = transmissionLayer;
    }

    /** The cloud data source: the IoT cloud's in the ILOP app, the mtop one elsewhere. */
    public static synchronized IoTDeviceManager getDeviceManager() {
        // Synchronized, so concurrent first calls create only one instance; the environment flag
        // is read only on that first call.
        if (sDeviceManager == null) {
            sDeviceManager = AppEnv.IS_ILOP_ENV ? new FeiyanDeviceManager() : new DefaultIoTDeviceManager();
        }
        return sDeviceManager;
    }

    public static String getTag() {
        return TAG;
    }

    @Override
    public void enableAESEncryption(byte[] sessionKey) {
        // Passes the session key to the transmission layer that this plugin shares with its
        // device.
        mTransmissionLayer.enableAESEncryption(sessionKey);
    }

    /** Sends a command; the device's answer, a failure, or a timeout reaches the listener once. */
    public void sendCommand(final IActionListener<byte[]> listener, byte command, byte[] payload, byte retries) {
        // The flag sits in a one-element array so the inner listener can change it. Whichever of
        // answer, failure or timeout comes first is passed on; later ones are dropped.
        final boolean[] done = new boolean[1];
        final IActionListener<byte[]> once = new IActionListener<byte[]>() {
            @Override
            public void onSuccess(byte[] data) {
                if (!done[0]) {
                    done[0] = true;
                    listener.onSuccess(data);
                }
            }

            @Override
            public void onFailure(int errorCode, String desc) {
                if (!done[0]) {
                    done[0] = true;
                    listener.onFailure(errorCode, desc);
                }
            }
        };
        // The timeout is posted before the layer is called, so it is already armed when the send
        // starts.
        final CommandTimeoutTask timeout = new CommandTimeoutTask(this, once);
        mHandler.postDelayed(timeout, COMMAND_TIMEOUT);
        mTransmissionLayer.sendCommand(command, payload, new IActionListener<byte[]>() {
            @Override
            public void onSuccess(byte[] data) {
                // An answer cancels the pending timeout before the result is passed on.
                mHandler.removeCallbacks(timeout);
                once.onSuccess(data);
            }

            @Override
            public void onFailure(int errorCode, String desc) {
                mHandler.removeCallbacks(timeout);
                once.onFailure(errorCode, desc);
            }
        }, new RequestFailedCallback(this, once), new PluginDataSentCallback(this));
    }

    /** The device's answer (hex) as the cloud stores it. */
    public Object parseControlData(byte[] data) {
        // Returns the answer as hex text, converted by ConvertUtils.
        return ConvertUtils.bytes2HexString(data);
    }

    public static void reportControlResponse(BlePlugin plugin, Object data, String msgId, boolean success, int code, String message) {
        // The payload is the answer as text, or the message text when no answer is given.
        BleControlResponse response = new BleControlResponse(msgId, data == null ? message : String.valueOf(data));
        getDeviceManager().bleControlResult(plugin.mDevice.getProductKey(), plugin.mDevice.getDeviceName(),
                plugin.mDevice.getIotId(), response, new ControlResponseReportCallback(plugin));
    }

    /** Reports the state the device answered (hex) as its status. */
    public void reportDevicesStatus(byte[] status, IActionListener<Boolean> listener) {
        // The status is stamped with the time of reporting, and the listener is wrapped for
        // logging under the action name status.
        getDeviceManager().reportDevicesStatus(mDevice.getProductKey(), mDevice.getDeviceName(),
                Collections.singletonList(new DeviceStatus(mDevice.getAddress(), ConvertUtils.bytes2HexString(status), System.currentTimeMillis())),
                new DevicesStatusReportCallback(this, new UTLoggingListener<>(listener, mDevice, "status")));
    }

    public void reportOnlineStatus(boolean online, String version, IActionListener<Boolean> listener) {
        // Reports through the shared data source, with the listener logged under the action name
        // online.
        getDeviceManager().reportOnlineStatus(mDevice.getProductKey(), mDevice.getDeviceName(),
                new OnlineStatusCallback(this, new UTLoggingListener<>(listener, mDevice, "online"), true));
    }

    public DeviceVersionInfo getDeviceVersionInfo() {
        return mDeviceVersionInfo;
    }

    /**
     * Static accessors that read and write a plugin's private version info and bind flags.
     */
    public static DeviceVersionInfo getDeviceVersionInfo(BlePlugin plugin) {
        return plugin.mDeviceVersionInfo;
    }

    public static void setDeviceVersionInfo(BlePlugin plugin, DeviceVersionInfo info) {
        plugin.mDeviceVersionInfo = info;
    }

    public static boolean isBindRequested(BlePlugin plugin) {
        return plugin.mBindRequested;
    }

    public static void updateBindState(BlePlugin plugin, boolean bound) {
        plugin.mBound = bound;
    }

    /** Checks the bind state on the device again after a while. */
    public static void scheduleBindCheck(final BlePlugin plugin, long delayMillis) {
        plugin.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs through sendCommand, so the check gets the same timeout and the same
                // once-only result; 0x29 goes with an empty payload and a retries value of 1.
                plugin.sendCommand(new EmptyActionListener(plugin), (byte) 0x29, new byte[0], (byte) 1);
            }
        }, delayMillis);
    }
}
