/*
 * Wraps one connectable device. It owns a ChannelManager, whose transmission layer carries every
 * command, and a BlePlugin that adds timeouts and cloud reporting on top of that layer. connect()
 * moves the connection state from CONNECTING to CONNECTED; authenticate() then sends a challenge,
 * and on a valid answer fetchVersionAndReportOnline() asks for the version and reports the device
 * online. sendMessage() sends at once only in AUTH_SUCCESSFUL; otherwise it queues the send and,
 * if the link is down or authentication failed, starts a connection. realStartOta() streams a
 * firmware file in fixed-size chunks between a start and an end command.
 */
package com.alibaba.ailabs.iot.bluetoothlesdk;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;
import com.alibaba.ailabs.iot.aisbase.channel.ChannelManager;
import com.alibaba.ailabs.iot.aisbase.channel.LayerState;
import com.alibaba.ailabs.iot.aisbase.plugin.IPlugin;
import com.alibaba.ailabs.iot.aisbase.plugin.ota.IOTAPlugin;
import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceWrapper;
import com.alibaba.ailabs.iot.bluetoothlesdk.log.BleLog;
import com.alibaba.ailabs.iot.bluetoothlesdk.plugin.BlePlugin;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;


/**
 * A connectable BLE device: connects, authenticates (the device's answer carries the session
 * key the plugins then encrypt with), relays control messages (the state the device answers goes
 * to the cloud), reports its online state and updates its firmware.
 */
public class GenieBLEDevice extends BluetoothDeviceWrapper {
    public static final String TAG = "GenieBLEDevice";
    public static final byte CMD_AUTH = 0x10;
    public static final byte CMD_VERSION = 0x30;
    public static final byte CMD_OTA_START = 0x20;
    public static final byte CMD_OTA_DATA = 0x22;
    public static final byte CMD_OTA_END = 0x24;
    /**
     * Payload size of each OTA data command; the last chunk carries what is left, so a 300-byte
     * image goes as 128, 128 and 44 bytes.
     */
    private static final int OTA_CHUNK = 128;

    /**
     * Always starts with the basic plugin, which the constructor adds.
     */
    public final List<IPlugin> mInstalledPlugins = new ArrayList<>();
    public final ChannelManager mChannelManager = new ChannelManager();
    public final BlePlugin mBLEInfrastructurePlugin;
    public int bleConnectState;
    public IActionListener<BluetoothDevice> mConnectionListener;
    public IGenieBLEDeviceCallback mGenieBLEDeviceCallback;
    public boolean mHasOtaActivity;
    /**
     * Sends waiting for an authenticated link; every access in this class locks on the queue
     * itself.
     */
    private final Queue<Runnable> mPendingRequests = new LinkedList<>();
    /**
     * Starts as DISCONNECTED and is written only by notifyConnectionState; sendMessage reads it to
     * choose between sending, queueing and connecting.
     */
    private LayerState mConnectionState = LayerState.DISCONNECTED;
    private boolean mSafetyMode;
    private String mIotId;
    private String mProductKey;
    private String mDeviceName;

    public GenieBLEDevice(BluetoothDevice device, String address) {
        super(device, address);
        mBLEInfrastructurePlugin = new BlePlugin(this, mChannelManager.getTransmissionLayer());
        mInstalledPlugins.add(mBLEInfrastructurePlugin);
    }

    public String getIotId() {
        return mIotId;
    }

    public String getProductKey() {
        return mProductKey;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public boolean isIsSafetyMode() {
        return mSafetyMode;
    }

    public LayerState getConnectionState() {
        return mConnectionState;
    }

    public void setGenieBLEDeviceCallback(IGenieBLEDeviceCallback callback) {
        this.mGenieBLEDeviceCallback = callback;
    }

    public void notifyConnectionState(LayerState state) {
        // The state is stored before the callback runs, so a callback that calls
        // getConnectionState() already sees the new value.
        mConnectionState = state;
        if (mGenieBLEDeviceCallback != null) {
            mGenieBLEDeviceCallback.onChannelStateChanged(state);
        }
    }

    /** Runs the next queued request, once the link is usable. */
    public void nextRequest(boolean run, Object data) {
        Runnable next;
        synchronized (mPendingRequests) {
            // The head request is taken out even when run is false, so such a call drops it
            // without sending it; with an empty queue nothing happens.
            next = mPendingRequests.poll();
        }
        if (run && next != null) {
            next.run();
        }
    }

    /** Connects and authenticates; the listener hears of the connection. */
    public void connect(Context context, IActionListener<BluetoothDevice> listener) {
        mConnectionListener = listener;
        notifyConnectionState(LayerState.CONNECTING);
        // The result passes through UTLoggingListener, under the action name connect, before it
        // reaches the handlers below.
        mChannelManager.getTransmissionLayer().connectDevice(this, new UTLoggingListener<>(new IActionListener<BluetoothDevice>() {
            @Override
            public void onSuccess(BluetoothDevice device) {
                // The state becomes CONNECTED and ConnectCallback runs before the challenge is
                // sent, so authentication always follows a reported connection.
                notifyConnectionState(LayerState.CONNECTED);
                new ConnectCallback(GenieBLEDevice.this).onSuccess(device);
                authenticate();
            }

            @Override
            public void onFailure(int errorCode, String desc) {
                // A failed connect reports DISCONNECTED and informs both ConnectCallback and
                // ConnectFailureCallback; a later sendMessage will therefore try to connect again.
                notifyConnectionState(LayerState.DISCONNECTED);
                new ConnectCallback(GenieBLEDevice.this).onFailure(errorCode, desc);
                new ConnectFailureCallback(GenieBLEDevice.this).onFailure(errorCode, desc);
            }
        }, this, "connect"));
    }

    /** Sends a random challenge; the device's answer starts with the session key. */
    private void authenticate() {
        // A fresh 16-byte challenge from SecureRandom on every attempt.
        byte[] random = new byte[16];
        new SecureRandom().nextBytes(random);
        final AuthCallback authCallback = new AuthCallback(this);
        authCallback.onState(1, "auth start", null);
        mChannelManager.getTransmissionLayer().sendCommand(CMD_AUTH, random, new IActionListener<byte[]>() {
            @Override
            public void onSuccess(byte[] authData) {
                // A missing answer, or one shorter than 16 bytes, fails with -2 and ends the
                // chain; the version is fetched only after a valid answer.
                if (authData == null || authData.length < 16) {
                    authCallback.onFailure(-2, "invalid auth data");
                    return;
                }
                authCallback.onSuccess(authData);
                fetchVersionAndReportOnline();
            }

            @Override
            public void onFailure(int errorCode, String desc) {
                authCallback.onFailure(errorCode, desc);
            }
        }, null, null);
    }

    private void fetchVersionAndReportOnline() {
        mChannelManager.getTransmissionLayer().sendCommand(CMD_VERSION, new byte[0], new IActionListener<byte[]>() {
            @Override
            public void onSuccess(byte[] data) {
                // The first three answer bytes form one number, most significant first. The & 0xFF
                // stops sign extension, so {0x01, 0x80, 0x03} gives 0x018003 rather than a
                // negative value. An answer shorter than three bytes reports null.
                new OnlineReportCallback(GenieBLEDevice.this).onSuccess(
                        data.length >= 3 ? (Object) (((data[0] & 0xFF) << 16) | ((data[1] & 0xFF) << 8) | (data[2] & 0xFF)) : null);
            }

            @Override
            public void onFailure(int errorCode, String desc) {
                new OnlineReportCallback(GenieBLEDevice.this).onFailure(errorCode, desc);
            }
        }, null, null);
    }

    public IActionListener<Boolean> getOnlineEventListener() {
        return new OnlineStateCallback(this);
    }

    /** Installs the plugins a device offers beyond the basic one (none for now). */
    public void installOptionalPlugins(boolean authenticated) {
        BleLog.debug(TAG, "install optional plugins, authenticated: " + authenticated);
    }

    /** Sends a message once the link is authenticated; before that it waits in the queue. */
    public void sendMessage(Context context, final ControlMessage message) {
        Runnable send = new Runnable() {
            @Override
            public void run() {
                mBLEInfrastructurePlugin.sendCommand(new IActionListener<byte[]>() {
                    @Override
                    public void onSuccess(byte[] data) {
                        // The caller's listener is optional and, when set, hears the answer before
                        // the status report starts.
                        if (message.getCallback() != null) {
                            message.getCallback().onSuccess(data);
                        }
                        // the device answers with the state it now has, which goes to the cloud
                        mBLEInfrastructurePlugin.reportDevicesStatus(data, null);
                    }

                    @Override
                    public void onFailure(int errorCode, String desc) {
                        if (message.getCallback() != null) {
                            message.getCallback().onFailure(errorCode, desc);
                        }
                    }
                }, message.command, message.payload, (byte) 3);
            }
        };
        // Only AUTH_SUCCESSFUL sends at once. In CONNECTING, CONNECTED or any other state the send
        // waits in the queue until nextRequest runs it.
        if (mConnectionState == LayerState.AUTH_SUCCESSFUL) {
            send.run();
        } else {
            synchronized (mPendingRequests) {
                mPendingRequests.add(send);
            }
            // A new connection starts only from DISCONNECTED or AUTH_FAILED. Messages sent while a
            // connection is in progress queue up behind it instead of opening a second one.
            if (mConnectionState == LayerState.DISCONNECTED || mConnectionState == LayerState.AUTH_FAILED) {
                connect(context, new ConnectFailureCallback(this));
            }
        }
    }

    public void disconnectBLEDevice() {
        // DISCONNECTED is set as soon as disconnectDevice returns, without waiting for
        // DisconnectCallback, so listeners see DISCONNECTING and then DISCONNECTED one right after
        // the other.
        notifyConnectionState(LayerState.DISCONNECTING);
        mChannelManager.getTransmissionLayer().disconnectDevice(new DisconnectCallback(this));
        notifyConnectionState(LayerState.DISCONNECTED);
    }

    /** Sends the firmware file in chunks; the device answers the end with its new version. */
    public void realStartOta(String firmwarePath, IOTAPlugin.IOTAActionListener listener) {
        final OtaResultListener result = new OtaResultListener(this, listener);
        final byte[] firmware;
        try (FileInputStream in = new FileInputStream(firmwarePath)) {
            // The buffer is sized from the file length, cast to int. The loop fills it and stops
            // at end of file or once the buffer is full.
            firmware = new byte[(int) new File(firmwarePath).length()];
            int offset = 0;
            int read;
            while (offset < firmware.length && (read = in.read(firmware, offset, firmware.length - offset)) > 0) {
                offset += read;
            }
        } catch (Exception e) {
            // Any failure while opening or reading the file ends the update with -202 before any
            // command is sent.
            result.onFailed(-202, e.toString());
            return;
        }
        result.onStateChanged(IOTAPlugin.OTAState.PREPARED);
        // A one-element array lets the anonymous listener set the flag. Once a step's failure has
        // set it, the loop sends no more chunks and the end command is skipped.
        final boolean[] failed = new boolean[1];
        IActionListener<byte[]> step = new IActionListener<byte[]>() {
            @Override
            public void onSuccess(byte[] data) {
            }

            @Override
            public void onFailure(int errorCode, String desc) {
                failed[0] = true;
                result.onFailed(errorCode, desc);
            }
        };
        // The start command carries the image length as four big-endian bytes, ByteBuffer's
        // default order: a 300-byte image sends 00 00 01 2C.
        mChannelManager.getTransmissionLayer().sendCommand(CMD_OTA_START,
                ByteBuffer.allocate(4).putInt(firmware.length).array(), step, null, null);
        result.onStateChanged(IOTAPlugin.OTAState.TRANSFERRING);
        for (int offset = 0; offset < firmware.length && !failed[0]; offset += OTA_CHUNK) {
            byte[] chunk = Arrays.copyOfRange(firmware, offset, Math.min(firmware.length, offset + OTA_CHUNK));
            mChannelManager.getTransmissionLayer().sendCommand(CMD_OTA_DATA, chunk, step, null, null);
            // Progress counts the bytes handed to the layer, capped at the total: a 300-byte image
            // reports 128, 256 and then 300.
            result.onProgress(Math.min(firmware.length, offset + OTA_CHUNK), firmware.length);
        }
        if (failed[0]) {
            return;
        }
        mChannelManager.getTransmissionLayer().sendCommand(CMD_OTA_END, new byte[0], new IActionListener<byte[]>() {
            @Override
            public void onSuccess(byte[] version) {
                result.onStateChanged(IOTAPlugin.OTAState.FINISHED);
                // The end command's answer becomes the version string, decoded with the platform's
                // default charset.
                result.onSuccess(new String(version));
            }

            @Override
            public void onFailure(int errorCode, String desc) {
                result.onFailed(errorCode, desc);
            }
        }, null, null);
    }

    /** Reports an OTA step (progress or status code) to the cloud. */
    public void reportOtaProgress(int step, boolean success, String currentVersion) {
        JSONObject params = new JSONObject();
        params.put("iotId", mIotId);
        params.put("pk", mProductKey);
        params.put("dn", mDeviceName);
        params.put("firmwareVersion", currentVersion);
        // The step is sent as text, so step 50 becomes "50"; the report goes through the shared
        // data source that BlePlugin picks.
        params.put("step", String.valueOf(step));
        BlePlugin.getDeviceManager().reportFeiyanOtaProgressNew(params, new ProgressReportCallback(this));
    }
}
