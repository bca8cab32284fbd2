/*
 * Implements the IPalConnect bridge for one Bluetooth LE device. It finds or scans for the device
 * by the MAC parsed from the device id, connects, and tracks its channel state. Control requests
 * are relayed by first asking the cloud proxy to convert thing-model params into a parameter
 * string, then sending that string to the device. Three atomic flags are shared between the
 * caller's thread, SDK callbacks and the main-looper InnerHandler: one blocks overlapping connect
 * attempts, one silences late callbacks after stopConnect, and one lets auth success or connect
 * failure report only once per attempt. asyncSendRequest succeeds only after startConnect has
 * brought the device to AUTH_SUCCESSFUL.
 */
package com.aliyun.alink.linksdk.lpbs.lpbsble;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;
import com.alibaba.ailabs.iot.aisbase.channel.LayerState;
import com.alibaba.ailabs.iot.bluetoothlesdk.ControlMessage;
import com.alibaba.ailabs.iot.bluetoothlesdk.GenieBLEDevice;
import com.alibaba.ailabs.iot.bluetoothlesdk.GenieBLEDeviceManager;
import com.alibaba.ailabs.iot.bluetoothlesdk.IGenieBLEDeviceCallback;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.alcs.lpbs.bridge.IPalConnect;
import com.aliyun.alink.linksdk.alcs.lpbs.component.cloud.ILpbsCloudProxy;
import com.aliyun.alink.linksdk.alcs.lpbs.component.cloud.ILpbsCloudProxyListener;
import com.aliyun.alink.linksdk.alcs.lpbs.component.cloud.IThingCloudChannel;
import com.aliyun.alink.linksdk.alcs.lpbs.data.PalConnectParams;
import com.aliyun.alink.linksdk.alcs.lpbs.data.PalDeviceInfo;
import com.aliyun.alink.linksdk.alcs.lpbs.data.PalReqMessage;
import com.aliyun.alink.linksdk.alcs.lpbs.data.PalRspMessage;
import com.aliyun.alink.linksdk.alcs.lpbs.data.PalSubMessage;
import com.aliyun.alink.linksdk.alcs.lpbs.data.cloud.TgMeshConvertParams;
import com.aliyun.alink.linksdk.alcs.lpbs.listener.PalConnectListener;
import com.aliyun.alink.linksdk.alcs.lpbs.listener.PalDeviceStateListener;
import com.aliyun.alink.linksdk.alcs.lpbs.listener.PalMsgListener;
import com.aliyun.alink.linksdk.lpbs.lpbsble.data.TgBleConvertResult;
import com.aliyun.alink.linksdk.lpbs.lpbstgmesh.data.TgMeshReqExtraData;
import com.aliyun.alink.linksdk.tools.ALog;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class BleConnect implements IPalConnect {


    /**
     * The tag includes hashCode() % 100000 so log lines from separate instances can be told apart;
     * for a hashCode of 1234567 it reads LE-34567BleConnect, and a negative hash keeps its minus
     * sign.
     */
    private String TAG = "LE-" + (hashCode() % 100000) + "BleConnect";
    /**
     * Used only by asyncSendRequest to convert thing-model params; when it is null, every send
     * that passes the earlier checks fails with code 1.
     */
    private ILpbsCloudProxy mLpbsCloudProxy;
    /**
     * Single listener slot set by regDeviceStateListener; it receives the 0 to 3 state codes from
     * the channel callback, plus a posted 1 when checkCurrentConnect finds the device already
     * authenticated.
     */
    private PalDeviceStateListener mPalDeviceStateListener;
    /**
     * Device info from the constructor; it is passed back in every listener callback, and its
     * productModel becomes the convert request's productKey. startConnect does not replace it with
     * palConnectParams.deviceInfo.
     */
    private PalDeviceInfo mPalDeviceInfo;
    public Context mContext;
    /**
     * Current device handle, filled from the MAC cache in the constructor and in startConnect, or
     * from the scan result; read by isDeviceConnected, asyncSendRequest and stopConnect.
     */
    private GenieBLEDevice bleDevice;
    /**
     * Listener of the latest accepted startConnect; a request dropped because an attempt is
     * already in flight does not replace it.
     */
    private PalConnectListener palConnectListener;

    /**
     * 标记当前是否在请求连接一个ble设备.
     */
    public AtomicBoolean isConnectingDeviceAB = new AtomicBoolean(false);

    /**
     * 用于标记，当前这个BleConnect实例是否已经被停止了.
     */
    public AtomicBoolean isConnectedStoppedAB = new AtomicBoolean(false);

    /**
     * 用于标记，我们是否做过callback了.
     */
    public AtomicBoolean hasCallbackForConnectRequest = new AtomicBoolean(false);

    /**
     * 连接超时的消息，超时后清除正在连接的标记.
     */
    public static final int MSG_IGNORE_CONNECTING_ONCE_TIMEOUT = 0x9035;
    /**
     * 重试连接的消息.
     */
    public static final int MSG_RETRY_TO_CONNECT_BLE_DEVICE = 0x9034;

    /**
     * Reset to 0 by stopConnect.
     */
    public int currentRetryCount = 0;
    public static final int MAX_RETRY_COUNT = 5;

    /**
     * MAC parsed in startConnect; read only for logging during connect.
     */
    private String mac = null;
    /**
     * Bound to the main looper, so timeout and retry messages and the posted state change run on
     * the main thread.
     */
    public InnerHandler mHandler;

    /**
     * Holds the BleConnect weakly so a queued delayed message does not keep the instance alive; if
     * the instance has been collected, the message is dropped.
     */
    public static class InnerHandler extends Handler {

        public InnerHandler(WeakReference<BleConnect> weakReference, Looper looper) {
            super(looper);
            this.weakReference = weakReference;
        }

        public WeakReference<BleConnect> weakReference = null;

        @Override
        public void handleMessage(Message msg) {
            if (null == msg) {
                return;
            }

            switch (msg.what) {
                // Arrives 5000 ms after a connect attempt starts unless auth success, disconnect,
                // connect failure or stopConnect removes it first; clearing the connecting flag
                // lets the next startConnect or retry try again, but no listener is told.
                case MSG_IGNORE_CONNECTING_ONCE_TIMEOUT: {
                    // Also drops any other queued copy, so one timeout acts only once.
                    this.removeMessages(MSG_IGNORE_CONNECTING_ONCE_TIMEOUT);

                    if (null != weakReference
                            && null != weakReference.get()) {
                        //标记当前设备不在修改连接状态
                        weakReference.get().isConnectingDeviceAB.set(false);
                    }
                    return;
                }

                // Re-enters checkCurrentConnect on the main thread with the device already held,
                // so no new scan is made.
                case MSG_RETRY_TO_CONNECT_BLE_DEVICE: {
                    this.removeMessages(MSG_RETRY_TO_CONNECT_BLE_DEVICE);
                    if (null != weakReference
                            && null != weakReference.get()) {
                        weakReference.get().checkCurrentConnect("retry");
                    }
                    return;
                }
            }
        }
    }

    /**
     * Created on the first connect attempt and then reused; it reads the outer fields on each
     * call, so a later listener or flag change applies to it.
     */
    private IGenieBLEDeviceCallback bleDeviceCallback;

    /**
     * Only records its arguments and looks up a cached device; no connection starts until
     * startConnect.
     */
    public BleConnect(Context context, PalDeviceInfo palDeviceInfo, ILpbsCloudProxy lpbsCloudProxy) {
        ALog.d(TAG, "BleConnect() called with: context = [" + context + "], palDeviceInfo = [" + palDeviceInfo + "], lpbsCloudProxy = [" + lpbsCloudProxy + "]");
        mPalDeviceInfo = palDeviceInfo;
        mLpbsCloudProxy = lpbsCloudProxy;
        this.mContext = context;


        mHandler = new InnerHandler(new WeakReference<>(this), Looper.getMainLooper());

        //根据mac地址，先找下缓存的GenieBLEDevice.
        if (null != palDeviceInfo
                && !TextUtils.isEmpty(palDeviceInfo.mac)) {
            // Stays null if the cache has no device for this MAC; startConnect looks again and
            // scans if needed.
            bleDevice = GenieBLEDeviceManager.findBLEDeviceInCacheViaMacAddress(palDeviceInfo.mac);
        }
    }

    @Override
    public boolean isDeviceConnected(PalDeviceInfo palDeviceInfo) {
        // CONNECTED also counts as connected here, while checkCurrentConnect and asyncSendRequest
        // require AUTH_SUCCESSFUL; a null bleDevice gives false.
        boolean ret = bleDevice != null && (bleDevice.getConnectionState() == LayerState.CONNECTED ||
                bleDevice.getConnectionState() == LayerState.AUTH_SUCCESSFUL);

        ALog.d(TAG, "isDeviceConnected ret:" + ret);
        return ret;
    }

    /**
     * Validates the params, then either reports an already authenticated cached device, or scans
     * for the MAC for up to 5000 ms and hands the found device to checkCurrentConnect. Invalid
     * input answers 503, and a failed or empty scan answers 507.
     */
    @Override
    public void startConnect(PalConnectParams palConnectParams, PalConnectListener palConnectListener) {
        ALog.d(TAG, "startConnect  palConnectParams:" + palConnectParams + " palConnectListener:" + palConnectListener);


        if (palConnectParams == null) {
            ALog.e(TAG, "palConnectParams empty");
            if (null != palConnectListener) {
                palConnectListener.onLoad(503, null, mPalDeviceInfo);
            }
            return;
        }

        // deviceInfo.deviceId is the source of the MAC; extraConnectParams is only checked for
        // presence.
        if (null == palConnectParams.extraConnectParams
                || null == palConnectParams.deviceInfo
                || TextUtils.isEmpty(palConnectParams.deviceInfo.deviceId)
        ) {
            ALog.e(TAG, "palConnectParams extraConnectParams empty or method error");
            if (null != palConnectListener) {
                palConnectListener.onLoad(503, null, mPalDeviceInfo);
            }
            return;
        }

        String mac = Utils.getMacFromDeviceNameForBleDevice(palConnectParams.deviceInfo.deviceId);
        if (TextUtils.isEmpty(mac)) {
            String errorLog = "palConnectParams extraConnectParams mac is invalid.";
            Log.e(TAG, errorLog);
            if (null != palConnectListener) {
                palConnectListener.onLoad(503, null, mPalDeviceInfo);
            }
            return;
        }

        // Checked before the stopped flag is cleared, so an in-flight attempt keeps its state; the
        // caller of this dropped request gets no onLoad at all.
        if (isConnectingDeviceAB.get()) {
            ALog.i(TAG, "isConnectingDeviceAB = true, ignore this request.");
            return;
        }

        // Re-arms the instance after a stopConnect so scan and channel callbacks are honoured
        // again.
        isConnectedStoppedAB.set(false);

        this.mac = mac;
        this.palConnectListener = palConnectListener;
        // The cache is looked up again with the freshly parsed MAC, which may differ from the
        // constructor's palDeviceInfo.mac.
        this.bleDevice = GenieBLEDeviceManager.findBLEDeviceInCacheViaMacAddress(mac);

        /**尝试连接前，先尝试以查询的方式判断设备是否已经连接成功了*/
        if (null != bleDevice
                && bleDevice.getConnectionState() == LayerState.AUTH_SUCCESSFUL) {
            // Takes the AUTH_SUCCESSFUL branch of checkCurrentConnect, which answers 0 and posts
            // state 1 without reconnecting.
            checkCurrentConnect("findBLEDeviceInCacheViaMacAddress");
            return;
        }


        /**如果没缓存，则重新扫描添加*/
        long startTime = System.currentTimeMillis();
        // The scan is filtered to this one MAC with a 5000 ms limit; only the first device of the
        // result is used.
        GenieBLEDeviceManager.getInstance().getRemoteGenieBLEDeviceWithScan(mContext, new String[]{mac}, 5000, new IActionListener<GenieBLEDevice[]>() {
            @Override
            public void onSuccess(GenieBLEDevice[] genieBleDevice) {
                ALog.d(TAG, "startConnect getRemoteGenieBLEDeviceWithScan mac =" + mac + " scan time: " + (System.currentTimeMillis() - startTime));

                // A stopConnect during the scan makes both outcomes silent, so the listener gets
                // no 507 after stopping.
                if (isConnectedStoppedAB.get()) {
                    ALog.d(TAG, "this ble connect has already been stopped, ignore from getRemoteGenieBLEDeviceWithScan success.");
                    return;
                }

                if (genieBleDevice == null
                        || genieBleDevice.length < 1
                        || genieBleDevice[0] == null) {

                    ALog.d(TAG, "startConnect genieBleDevice:  is null");
                    if (null != palConnectListener) {
                        palConnectListener.onLoad(507, null, mPalDeviceInfo);
                    }

                    return;
                }

                // The scanned device replaces the cached one before checkCurrentConnect decides
                // whether to connect.
                bleDevice = genieBleDevice[0];
                checkCurrentConnect("getRemoteGenieBLEDeviceWithScan");

            }

            @Override
            public void onFailure(int i, String s) {
                ALog.d(TAG, "startConnect getRemoteGenieBLEDeviceWithScan mac =" + mac + ", onFailure() called with: i = [" + i + "], s = [" + s + "]");
                if (isConnectedStoppedAB.get()) {
                    ALog.d(TAG, "this ble connect has already been stopped, ignore from getRemoteGenieBLEDeviceWithScan fail.");
                    return;
                }

                if (null != palConnectListener) {
                    palConnectListener.onLoad(507, null, mPalDeviceInfo);
                }
            }
        });

    }


    /**
     * Shared by startConnect and the retry message. It reports 1 for a missing device and 0 for an
     * already authenticated one; otherwise it starts one connect, guarded so that overlapping
     * calls and calls after stopConnect do nothing. The result then comes from the channel
     * callback or the connect failure callback, while the 5000 ms timeout only frees the
     * connecting flag.
     */
    private void checkCurrentConnect(String from) {
        ALog.d(TAG, "findBLEDeviceInCacheViaMacAddress mac=" + mac + ", bleDevice=" + bleDevice + ", from=" + from);

        if (null == bleDevice) {
            ALog.e(TAG, "palConnectParams bleDevice is null.");
            if (null != palConnectListener) {
                palConnectListener.onLoad(1, null, mPalDeviceInfo);
            }

            return;
        }

        // An authenticated device is reported without touching the connecting flags or the handler
        // timers.
        if (bleDevice.getConnectionState() == LayerState.AUTH_SUCCESSFUL) {
            ALog.i(TAG, "doConnect mac=" + mac + ", is connected.");
            if (null != palConnectListener) {
                palConnectListener.onLoad(0, null, mPalDeviceInfo);
            }

            // The state change is posted to the main looper, while the channel callback below
            // calls the listener directly.
            if (null != mPalDeviceStateListener) {
                // do post
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mPalDeviceStateListener.onDeviceStateChange(mPalDeviceInfo, 1);
                    }
                });
            }

            return;
        }

        //两次调用connect之间，也有可能当前对象的停止了. 一些callback可能有延迟，此处预做防护
        if (isConnectedStoppedAB.get()) {
            ALog.d(TAG, "this ble connect has already been stopped, ignore from doConnect.");
            return;
        }

        // Reset before the connecting guard so each new attempt can deliver one auth-success or
        // connect-failure onLoad.
        hasCallbackForConnectRequest.set(false);

        //标记正在连接中
        if (!isConnectingDeviceAB.compareAndSet(false, true)) {
            ALog.i(TAG, "doConnect bleDevice.connect mac=" + mac + " is connecting, waiting for connection change.");
            return;
        }

        if (null == bleDeviceCallback) {
            bleDeviceCallback = new IGenieBLEDeviceCallback() {

                @Override
                public void onlineStateChanged(boolean isOnlineState) {
                    ALog.d(TAG, "doConnect onlineStateChanged() called with: online = [" + isOnlineState + "]");
                }

                @Override
                public void onChannelStateChanged(LayerState stateCode) {
                    ALog.d(TAG, "doConnect onChannelStateChanged() called with: layerState = [" + stateCode + "]");

                    // A null state is ignored and never reaches the state listener.
                    if (null == stateCode) {
                        return;
                    }

                    //为了防止延迟通知，在此处做下防护. 可能会有延迟的通知过来，但是此处已经停止过了.
                    if (isConnectedStoppedAB.get()) {
                        ALog.d(TAG, "this ble connect has already been stopped, ignore from onChannelStateChanged.");
                        return;
                    }


                    // State codes sent to the listener are 1 for AUTH_SUCCESSFUL, 2 for CONNECTING
                    // or CONNECTED, 3 for DISCONNECTING, and 0 for DISCONNECTED and any other
                    // state.
                    int connectState = 0;

                    // Auth success ends the attempt: the connecting flag is freed and the timeout
                    // and retry are cancelled. onLoad(0) is sent only if this attempt has not been
                    // answered yet, so a second AUTH_SUCCESSFUL in one attempt only updates the
                    // state listener.
                    if (stateCode == LayerState.AUTH_SUCCESSFUL) {
                        connectState = 1;

                        isConnectingDeviceAB.set(false);
                        if (null != mHandler) {
                            mHandler.removeMessages(MSG_IGNORE_CONNECTING_ONCE_TIMEOUT);
                            mHandler.removeMessages(MSG_RETRY_TO_CONNECT_BLE_DEVICE);
                        }


                        //标记下，我们已经有了返回值了.
                        if (hasCallbackForConnectRequest.compareAndSet(false, true)) {
                            ALog.i(TAG, "device connect and auth success.");
                            if (null != palConnectListener) {
                                palConnectListener.onLoad(0, null, mPalDeviceInfo);
                            }
                        }

                    } else if (stateCode == LayerState.CONNECTING ||
                            stateCode == LayerState.CONNECTED) {
                        // 正在建连，或者已经建连
                        connectState = 2;
                    } else if (stateCode == LayerState.DISCONNECTING) {
                        // 正在断连
                        connectState = 3;
                    } else if (stateCode == LayerState.DISCONNECTED) {
                        //如果是断开了，就更新标记，且允许重新发起连接.
                        isConnectingDeviceAB.set(false);
                        // On disconnect only the timeout is cancelled; a queued retry stays, and
                        // the freed flag lets it or a new startConnect connect again.
                        if (null != mHandler) {
                            mHandler.removeMessages(MSG_IGNORE_CONNECTING_ONCE_TIMEOUT);
                        }
                    }

                    // Called on whichever thread delivers the channel callback, for every non-null
                    // state while the instance is not stopped.
                    if (null != mPalDeviceStateListener) {
                        mPalDeviceStateListener.onDeviceStateChange(mPalDeviceInfo, connectState);
                    }
                }
            };
        }

        // Set again on each attempt because bleDevice may have been replaced by a scan or a cache
        // lookup.
        bleDevice.setGenieBLEDeviceCallback(bleDeviceCallback);

        ALog.i(TAG, "doConnect start bleDevice.connect mac=" + mac);
        //先重置计时器
        if (null != mHandler) {
            // Arms the 5000 ms timeout before connect so a connect that never reports still frees
            // the connecting flag; sendMessage drops any older timeout first.
            sendMessage(MSG_IGNORE_CONNECTING_ONCE_TIMEOUT, "MSG_IGNORE_CONNECTING_ONCE_TIMEOUT", 5000);
            mHandler.removeMessages(MSG_RETRY_TO_CONNECT_BLE_DEVICE);
        }

        // Copied to a local so the connect call and its null check use the same handle even if the
        // field is reassigned meanwhile.
        GenieBLEDevice currentDevice = bleDevice;
        if (null == currentDevice) {
            //never run to there.
            ALog.w(TAG, "It's weird, why you reach this logic.");

            if (null != mHandler) {
                mHandler.removeMessages(MSG_IGNORE_CONNECTING_ONCE_TIMEOUT);
            }

            // Marks the attempt answered so no later channel callback sends a second onLoad.
            hasCallbackForConnectRequest.set(true);
            if (null != palConnectListener) {
                palConnectListener.onLoad(507, null, mPalDeviceInfo);
            }

            return;
        }

        currentDevice.connect(mContext, new IActionListener<BluetoothDevice>() {

            @Override
            public void onSuccess(BluetoothDevice bluetoothDevice) {
                // A successful connect call sends nothing; the answer waits for AUTH_SUCCESSFUL on
                // the channel callback.
                ALog.d(TAG, "doConnect onSuccess() called with: bluetoothDevice = [" + bluetoothDevice + "]");
                //do nothing here.
            }

            @Override
            public void onFailure(int i, String s) {
                ALog.d(TAG, "doConnect onFailure() called with: i = [" + i + "], s = [" + s + "]");
                // A failed connect call frees the connecting flag and cancels the timeout, and
                // marks the request as answered. palConnectListener is told with code 507.
                isConnectingDeviceAB.set(false);
                if (hasCallbackForConnectRequest.compareAndSet(false, true)
                        && null != palConnectListener) {
                    palConnectListener.onLoad(507, null, mPalDeviceInfo);
                }

                if (null != mHandler) {
                    mHandler.removeMessages(MSG_IGNORE_CONNECTING_ONCE_TIMEOUT);
                }
            }
        });

    }

    /**
     * Replaces any pending message with the same id, so repeated calls restart the delay instead
     * of stacking; for the timeout id with 5000, the flag clears 5 s after the last call.
     */
    private void sendMessage(int msgID, String from, long timeoutMillisecond) {
        ALog.d(TAG, "sendMessage() called with: msgID = [" + msgID + "], from = [" + from + "], delay = " + timeoutMillisecond);
        if (null != mHandler) {
            mHandler.removeMessages(msgID);
            mHandler.sendEmptyMessageDelayed(msgID, timeoutMillisecond);
        }
    }


    @Override
    public int getConnectType(PalDeviceInfo palDeviceInfo) {

        return 6; //代表BLE
    }

    /**
     * Can be called at any time. Afterwards, scan results, checkCurrentConnect and channel states
     * are ignored until the next startConnect clears the stopped flag. The palDeviceInfo argument
     * is not used, and any exception is caught and printed.
     */
    @Override
    public void stopConnect(PalDeviceInfo palDeviceInfo) {
        ALog.d(TAG, "stopConnect palDeviceInfo:" + palDeviceInfo);

        try {
            // do remove all timer task
            isConnectingDeviceAB.set(false);
            isConnectedStoppedAB.set(true);
            currentRetryCount = 0;
            mHandler.removeMessages(MSG_RETRY_TO_CONNECT_BLE_DEVICE);
            mHandler.removeMessages(MSG_IGNORE_CONNECTING_ONCE_TIMEOUT);
            hasCallbackForConnectRequest.set(false);

            // Disconnect comes after the flags are set, so a DISCONNECTED state it triggers is
            // dropped by the stopped check and the state listener is not told.
            if (null != bleDevice) {
                bleDevice.disconnectBLEDevice();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public String getPluginId() {
        return Utils.LPBS_BLE_PLUGINID;
    }

    /**
     * Returns false with an immediate code 1 response when the message is malformed, the device is
     * not authenticated, or there is no cloud proxy. Otherwise it returns true at once and answers
     * later through palMsgListener, after the cloud conversion and the BLE send.
     */
    @Override
    public boolean asyncSendRequest(PalReqMessage palReqMessage, PalMsgListener palMsgListener) {
        ALog.d(TAG, "asyncSendRequest palReqMessage:" + palReqMessage + " palMsgListener:" + palMsgListener);

        if (palReqMessage == null) {
            ALog.e(TAG, "asyncSendRequest palReqMessage empty");
            if (null != palMsgListener) {
                palMsgListener.onLoad(new PalRspMessage(1));
            }
            return false;
        }

        // extraReqData must be a TgMeshReqExtraData, because its method and iotId go into the
        // convert request.
        if (null == palReqMessage.palOptions
                || !(palReqMessage.extraReqData instanceof TgMeshReqExtraData)) {
            ALog.e(TAG, "asyncSendRequest palOptions error :" + palReqMessage.palOptions);
            if (null != palMsgListener) {
                palMsgListener.onLoad(new PalRspMessage(1));
            }
            return false;
        }

        // Only AUTH_SUCCESSFUL allows sending; CONNECTED alone is refused here even though
        // isDeviceConnected reports it as connected.
        if (bleDevice == null || bleDevice.getConnectionState() != LayerState.AUTH_SUCCESSFUL) {
            PalRspMessage tgMeshRspMessage = new PalRspMessage(1);
            tgMeshRspMessage.payload = "device did not auth success .".getBytes();
            if (null != palMsgListener) {
                palMsgListener.onLoad(tgMeshRspMessage);
            }

            return false;
        }


        TgMeshReqExtraData tgMeshReqExtraData = (TgMeshReqExtraData) palReqMessage.extraReqData;
        if (mLpbsCloudProxy == null) {
            ALog.w(TAG, "mLpbsCloudProxy is empty. fail.");
            PalRspMessage tgMeshRspMessage = new PalRspMessage(1);
            tgMeshRspMessage.payload = "LpbsCloudProxy is empty. fail".getBytes();
            if (null != palMsgListener) {
                palMsgListener.onLoad(tgMeshRspMessage);
            }

            return false;
        }


        // The payload is read as UTF-8 JSON and its params object is taken; a parse failure is
        // logged and leaves params null, and the request still goes to the cloud.
        JSONObject thingModelParams = null;
        try {
            JSONObject jo = JSON.parseObject(new String(palReqMessage.payload, "UTF-8"));
            thingModelParams = jo.getJSONObject("params");
        } catch (Exception e) {
            ALog.e(TAG, "payload jsparse error:" + e.toString());
        }

        // productKey comes from the constructor's device info, method and iotId come from the
        // request extra data, and msgId is the fixed value bleonly.
        final TgMeshConvertParams tgMeshConvertParams = new TgMeshConvertParams();
        tgMeshConvertParams.productKey = mPalDeviceInfo.productModel;
        tgMeshConvertParams.method = tgMeshReqExtraData.method;
        tgMeshConvertParams.iotId = tgMeshReqExtraData.iotId;
        tgMeshConvertParams.params = thingModelParams;
        tgMeshConvertParams.msgId = "bleonly";

        // The cloud answer decides the outcome: only errorCode 0 with a TgBleConvertResult whose
        // parameters are non-empty, and a non-null bleDevice, reaches the device. Every other
        // answer gives code 1 with a short text payload.
        mLpbsCloudProxy.requestCloud("/living/device/bt/protocol/convert", tgMeshConvertParams, new ILpbsCloudProxyListener() {
            @Override
            public void onComplete(int errorCode, Object resultData) {
                ALog.d(TAG, "requestCloud onComplete() called with: errorCode = [" + errorCode + "], resultData = [" + resultData + "]");

                if (errorCode == 0 && resultData instanceof TgBleConvertResult) {
                    final String parameter = ((TgBleConvertResult) resultData).parameters;
                    try {
                        ALog.d(TAG, "requestCloud ble sendMessge parameters:" + parameter);
                        if (TextUtils.isEmpty(parameter)) {
                            ALog.w(TAG, "convert success, parameters is empty, return");
                            PalRspMessage tgMeshRspMessage = new PalRspMessage(1);
                            tgMeshRspMessage.payload = "parameters is empty".getBytes();
                            if (null != palMsgListener) {
                                palMsgListener.onLoad(tgMeshRspMessage);
                            }

                            return;
                        }


                        // bleDevice is read again when the cloud answer arrives, and its auth
                        // state is not checked a second time.
                        if (bleDevice == null) {
                            ALog.w(TAG, "convert success, bleDevice is empty, return");
                            PalRspMessage tgMeshRspMessage = new PalRspMessage(1);
                            tgMeshRspMessage.payload = "bleDevice is empty".getBytes();
                            if (null != palMsgListener) {
                                palMsgListener.onLoad(tgMeshRspMessage);
                            }

                            return;
                        }

                        // Utils.toByteArray turns the converted parameters string into the command
                        // bytes; the callback attached here delivers the device's answer to
                        // palMsgListener.
                        ControlMessage msg = new ControlMessage(
                                ControlMessage.Type.CONTROL,
                                (byte) 2,
                                Utils.toByteArray(parameter)).callback(new IActionListener<Object>() {
                            @Override
                            public void onSuccess(Object result) {
                                Log.d(TAG, "onSuccess() called with: result = [" + result + "]");

                                ALog.d(TAG, "TgMeshManager sendMessge onSuccess result:" + result);


                                // Success is reported as code 0 with the bytes of the JSON
                                // {"code":200}; the device result itself is only logged.
                                PalRspMessage tgMeshRspMessage = new PalRspMessage(0);
                                JSONObject response = new JSONObject();
                                response.put("code", 200);
                                try {
                                    tgMeshRspMessage.payload = (response.toString()).getBytes();
                                } catch (Exception e) {
                                    ALog.e(TAG, "sendMessge toString e:" + e.toString());

                                }

                                if (null != palMsgListener) {
                                    palMsgListener.onLoad(tgMeshRspMessage);
                                }
                            }

                            @Override
                            public void onFailure(int i, String errormsg) {
                                Log.d(TAG, "onFailure() called with: i = [" + i + "], errormsg = [" + errormsg + "]");

                                PalRspMessage tgMeshRspMessage = new PalRspMessage(1);
                                // An empty or null error text gives a null payload with code 1.
                                tgMeshRspMessage.payload = TextUtils.isEmpty(errormsg) ? null : errormsg.getBytes();

                                if (null != palMsgListener) {
                                    palMsgListener.onLoad(tgMeshRspMessage);
                                }
                            }

                        });

                        // A throw from building or sending the message is caught below and
                        // answered with code 1.
                        bleDevice.sendMessage(mContext, msg);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();

                        ALog.d(TAG, "TgMeshManager sendMessge resultData parse Exception e:" + e.toString());

                        PalRspMessage tgMeshRspMessage = new PalRspMessage(1);
                        tgMeshRspMessage.payload = "sendMessage convert resultData parse exception.".getBytes();
                        if (null != palMsgListener) {
                            palMsgListener.onLoad(tgMeshRspMessage);
                        }
                        return;
                    }
                }

                ALog.w(TAG, "resultData not type of TgBleConvertResult. fail.");

                PalRspMessage tgMeshRspMessage = new PalRspMessage(1);
                tgMeshRspMessage.payload = "resultData not type of TgBleConvertResult".getBytes();
                if (null != palMsgListener) {
                    palMsgListener.onLoad(tgMeshRspMessage);
                }

                return;
            }
        });


        // true only means the cloud conversion was requested; the final response may still be a
        // failure.
        return true;

    }

    /**
     * Registers nothing with the device. If subListener is given, it is answered at once with code
     * 0 and the subscribe payload echoed back. False is returned in every case, and
     * uploaderListener is not used.
     */
    @Override
    public boolean subscribe(PalSubMessage palSubMessage, PalMsgListener subListener, PalMsgListener uploaderListener) {
        ALog.w(TAG, "subscribe palSubMessage:" + palSubMessage + " subListener:" + subListener + " uploaderListener:" + uploaderListener);
        if (subListener != null) {
            PalRspMessage palRspMessage = new PalRspMessage();
            palRspMessage.code = 0;
            palRspMessage.payload = palSubMessage.payload;
            subListener.onLoad(palRspMessage);
            return false;
        }

        return false;
    }

    /**
     * Subscribe keeps no state, so nothing is undone; always returns false.
     */
    @Override
    public boolean unsubscribe(PalSubMessage palSubMessage, PalMsgListener palMsgListener) {
        ALog.w(TAG, "unsubscribe palSubMessage:" + palSubMessage + " palMsgListener:" + palMsgListener);

        return false;
    }

    /**
     * Overwrites any earlier listener; the palDeviceInfo argument is ignored.
     */
    @Override
    public boolean regDeviceStateListener(PalDeviceInfo palDeviceInfo, PalDeviceStateListener palDeviceStateListener) {
        mPalDeviceStateListener = palDeviceStateListener;
        return true;
    }

    /**
     * Clears the slot whichever listener is passed.
     */
    @Override
    public boolean unregDeviceStateListener(PalDeviceInfo palDeviceInfo, PalDeviceStateListener palDeviceStateListener) {
        mPalDeviceStateListener = null;
        return true;
    }

    /**
     * The cloud channel is not used by this connection; the call is only logged.
     */
    @Override
    public void onCloudChannelCreate(IThingCloudChannel iThingCloudChannel) {
        ALog.d(TAG, "onCloudChannelCreate iThingCloudChannel return");
    }


}
