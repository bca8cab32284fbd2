/*
 * Runs a Bluetooth LE diagnosis session with one device: scan for its address, connect, and once
 * authenticated send a start command and register a receiver that writes device log frames into
 * the external log. startDiagnosis first calls stopDiagnosis to end any earlier session, then
 * scans. From there the scan callback connects on a matching address and the connection callback
 * drives the rest. stopDiagnosis sends a stop command, stops scanning and disconnects, and unless
 * cancelled uploads the collected logs and files a feedback record. Progress reaches
 * DiagnosisCallBack as stage 0 for connection and stage 1 for upload.
 */
package com.aliyun.iot.uploadlog;

import android.content.Context;
import android.text.TextUtils;

import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.channel.ble.BleChannelClient;
import com.aliyun.alink.business.devicecenter.channel.ble.IBleInterface;
import com.aliyun.alink.business.devicecenter.channel.ble.TLV;
import com.aliyun.alink.business.devicecenter.log.ALog;
import com.aliyun.alink.business.devicecenter.utils.StringUtils;
import com.aliyun.alink.linksdk.logextra.upload.Log2Cloud;
import com.aliyun.alink.linksdk.logextra.upload.OSSManager;
import com.aliyun.alink.linksdk.logextra.utils.DataCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nullable;

public class DiagnosisBiz {
    /**
     * Used both as the prefix of the feedback title and as the feedback tag itself.
     */
    public static final String DIAGNOSIS_TAG = "diagnosis-";
    public static final String TAG = "DiagnosisBiz";
    /**
     * The same failure code is reported for both DISCONNECTED and AUTH_FAILED.
     */
    public static final int DISCONNECTED_CODE = 291;
    /**
     * Never null: uppercased, with colons inserted when the input had none, or empty when the
     * input was null or empty.
     */
    public String toDiagnoseDevMac;
    public BleChannelClient bleChannelClient;
    /**
     * Set true on authentication just before the start command is sent; stopDiagnosis reads it to
     * decide whether to send the stop command and whether to upload.
     */
    public AtomicBoolean diagnoseStarted = new AtomicBoolean(false);
    /**
     * When true, stopDiagnosis still ends the connection but returns before the upload and leaves
     * diagnoseStarted unchanged.
     */
    public boolean isCanceled;
    public DiagnosisCallBack callBack;
    public String mIotId;
    public String mProductKey;
    /**
     * Assigned on CONNECTED and again on AUTH_SUCCESSFUL when non-null; every sent message and the
     * receive listener target this device.
     */
    public IBleInterface.IBleChannelDevice mBleChannelDevice = null;
    /**
     * Makes frame parsing in the receiver mutually exclusive, so payloads are written to the log
     * one at a time.
     */
    public final Object lockHandleDeviceNotifyLock = new Object();

    /**
     * TLV element types whose values the receiver forwards to the external log.
     */
    public final byte DEV_CACHE_LOG = 8;
    public final byte DEV_RT_LOG = 9;

    /**
     * TLV type of the single command element that sendBizData builds.
     */
    public final byte DEV_GET_RT_LOG_CMD = 7;

    /**
     * The BLE client is created and initialised here, so construction already needs a usable
     * Context; the address is normalised once here.
     */
    public DiagnosisBiz(Context context, String devMac, String iotId, String productKey) {
        bleChannelClient = new BleChannelClient(context);
        bleChannelClient.init(context);
        toDiagnoseDevMac = getMacWithColon(devMac);
        mProductKey = productKey;
        mIotId = iotId;
    }

    /**
     * Leaves mIotId and mProductKey null, and they are passed as null to the feedback call after
     * upload.
     */
    public DiagnosisBiz(Context context, String devMac) {
        bleChannelClient = new BleChannelClient(context);
        bleChannelClient.init(context);
        toDiagnoseDevMac = getMacWithColon(devMac);
    }

    /**
     * Acts on the first found device whose address matches the target, then stops scanning and
     * connects to the address exactly as the scan reported it.
     */
    public IBleInterface.IBleScanCallback bleScanCallback = new IBleInterface.IBleScanCallback() {
        @Override
        public void onBLEDeviceFound(DeviceInfo deviceInfo) {
            ALog.d(TAG, "onBLEDeviceFound() called with: deviceInfo = [" + deviceInfo + "]");
            if (deviceInfo != null && !TextUtils.isEmpty(deviceInfo.mac)) {
                // With no target address nothing can match, so every result is ignored.
                if (TextUtils.isEmpty(toDiagnoseDevMac)) {
                    return;
                }
                String foundMacWithColon = deviceInfo.mac;
                // Accepts the found address either as given or with colons removed from both
                // addresses, in both cases ignoring letter case.
                if (!toDiagnoseDevMac.equalsIgnoreCase(foundMacWithColon)) {
                    // A match here falls through to connect; e.g. target AA:BB:CC:DD:EE:FF matches
                    // a reported aabbccddeeff.
                    if (toDiagnoseDevMac.replace(":", "").equalsIgnoreCase(foundMacWithColon.replace(":", ""))) {

                    } else {
                        ALog.w(TAG, "mac not match, toDiagnoseDevMac=" + toDiagnoseDevMac + ",foundMacWithColon=" + foundMacWithColon);
                        return;
                    }
                }

                ALog.i(TAG, "onLeScan breeze state=stopLeScan.");
                // The same callback instance that startDiagnosis passed to startScan is used to
                // stop the scan.
                bleChannelClient.stopScan(bleScanCallback);
                connect(foundMacWithColon);
            }
        }

        @Override
        public void onStartScan() {

        }

        @Override
        public void onStopScan() {

        }
    };

    /**
     * CONNECTED only records the device. AUTH_SUCCESSFUL reports stage 0 success, marks the
     * session started and sends command value 3. DISCONNECTED and AUTH_FAILED report a stage 0
     * failure with DISCONNECTED_CODE, and any other state is only logged.
     */
    public IBleInterface.IBleConnectionCallback connectionCallback = new IBleInterface.IBleConnectionCallback() {
        @Override
        public void onChannelStateChanged(final IBleInterface.IBleChannelDevice gatt, IBleInterface.BleChannelState state) {
            ALog.d(TAG, "onConnectionStateChange() called with: device = [" + gatt + "], state = [" + state + "]");
            if (state == IBleInterface.BleChannelState.CONNECTED) {
                mBleChannelDevice = gatt;
            } else if (state == IBleInterface.BleChannelState.AUTH_SUCCESSFUL) {
                // Success is reported before the start command is sent, so the caller hears it
                // even if sending then throws.
                if (callBack != null)
                    callBack.onSuccess(0);

                try {
                    if (gatt != null) {
                        mBleChannelDevice = gatt;
                    }
                    // The flag is set before sending, so an exception from sendBizData still
                    // leaves the session marked as started for stopDiagnosis.
                    diagnoseStarted.set(true);
                    sendBizData((byte) 3);
                } catch (Exception e) {
                    e.printStackTrace();
                    ALog.w(TAG, "onConnectionStateChange exception=" + e);
                }
            } else if (state == IBleInterface.BleChannelState.DISCONNECTED) {
                // No session state is reset here; diagnoseStarted keeps its value until
                // stopDiagnosis runs.
                ALog.e(TAG, "diagnosis fail, device connect failed.");
                if (callBack != null)
                    callBack.onFail(0, DISCONNECTED_CODE, "IBleInterface.BleChannelState.DISCONNECTED");
            } else if (state == IBleInterface.BleChannelState.AUTH_FAILED) {
                ALog.w(TAG, "ble auth failed.");
                ALog.e(TAG, "diagnosis fail, device auth failed.");
                if (callBack != null)
                    callBack.onFail(0, DISCONNECTED_CODE, "IBleInterface.BleChannelState.AUTH_FAILED");
            }
        }
    };

    /**
     * 向设备发送诊断指令（TLV格式，消息类型13）
     *
     * @param sendByte 指令值
     */
    private void sendBizData(byte sendByte) {
        // Wraps the command byte in a single TLV element; e.g. command 3 becomes one element of
        // type 7 with the one-byte value {3}, which is then encoded into the payload.
        List<TLV.Element> sendElementList = new ArrayList<>();
        byte[] value = {sendByte};
        TLV.Element element3 = new TLV.Element(DEV_GET_RT_LOG_CMD, value);
        sendElementList.add(element3);
        byte[] payload = TLV.toPayload(sendElementList);
        ALog.i(TAG, "sendBizData sendHexString=" + StringUtils.getHexStringFromByteArray(payload));
        // Registered before each send, so the receiver is already in place for frames the device
        // sends back; the stop command registers it again on the same device.
        bleChannelClient.registerOnReceivedListener(mBleChannelDevice, bleReceiverCallback);
        ALog.d(TAG, "sendBizData sendMessage mBleChannelDevice=" + mBleChannelDevice);
        bleChannelClient.sendMessage(mBleChannelDevice,
                13,
                payload,
                new IBleInterface.IBleActionCallback() {
                    @Override
                    public void onResponse(int responseCode, byte[] data) {
                        ALog.d(TAG, "sendBizData->onResponse() called with: code = [" + responseCode + "], data = " + StringUtils.byteArray2String(data));
                        // A non-zero response code is only logged; nothing is reported to callBack
                        // and the session continues.
                        if (responseCode != 0) {
                            try {
                                ALog.w(TAG, "sendBizData->sendMessage response error=" + responseCode + ",data=" + StringUtils.byteArray2String(data));
                            } catch (Exception e) {
                                e.printStackTrace();
                                ALog.w(TAG, "sendBizData->onResponse exception=" + e);
                            }
                        }
                    }
                }
        );
    }

    private void connect(String devMac) {
        ALog.d(TAG, "connect() called with: devMac = [" + devMac + "]");
        // Without a client there is nothing to connect with, and no callback is reported.
        if (bleChannelClient == null) {
            return;
        }
        bleChannelClient.connect(devMac, connectionCallback);
    }

    /**
     * 将不带冒号的mac地址转换为大写、带冒号的格式
     */
    private String getMacWithColon(String devMac) {
        if (TextUtils.isEmpty(devMac)) {
            ALog.e(TAG, "getMacWithColon the mac is illegal " + devMac);
            return "";
        } else if (devMac.contains(":")) {
            return devMac.toUpperCase();
        } else {
            // Takes characters in pairs and joins the pairs with colons; e.g. aabbccddeeff has
            // length 12, so nChar is 6 and the result is AA:BB:CC:DD:EE:FF. An odd trailing
            // character is dropped, so abc gives AB, and a single character gives an empty string.
            int length = devMac.length();
            int nChar = length / 2;
            String macUpperCase = devMac.toUpperCase();
            StringBuilder macBuilder = new StringBuilder();
            for (int i = 0; i < nChar; i++) {
                macBuilder.append(macUpperCase.charAt(i * 2));
                macBuilder.append(macUpperCase.charAt(i * 2 + 1));
                // Breaking on the last pair keeps a colon from being added after it.
                if (i == nChar - 1) {
                    break;
                }
                macBuilder.append(":");
            }
            return macBuilder.toString();
        }
    }

    public void setCanceled(boolean canceled) {
        isCanceled = canceled;
    }

    public void startDiagnosis() {
        // With no address there is nothing to scan for, and no callback is reported either.
        if (TextUtils.isEmpty(toDiagnoseDevMac)) {
            ALog.e(TAG, "to diagnose device mac is empty, return.");
            return;
        }
        // Ends any previous session first; if that session had started and isCanceled is false,
        // this also starts its log upload.
        stopDiagnosis();
        ALog.d(TAG, "startDiagnosis() called");
        bleChannelClient.startScan(bleScanCallback);
    }

    /**
     * The stop command, the scan stop and the disconnect each run in their own try block, so a
     * failure in one step does not skip the others.
     */
    public void stopDiagnosis() {
        ALog.d(TAG, "stopDiagnosis() called with: devMac = [" + toDiagnoseDevMac + "]");
        try {
            if (diagnoseStarted.get()) {
                sendBizData((byte) 4);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        try {
            if (null != bleChannelClient)
                bleChannelClient.stopScan(bleScanCallback);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        try {
            if (null != bleChannelClient)
                bleChannelClient.disconnect(toDiagnoseDevMac, connectionCallback);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        ALog.d(TAG, "stopDiagnosis: isCanceled=" + isCanceled);
        // A cancelled stop ends here and does not touch diagnoseStarted.
        if (isCanceled) {
            return;
        }
        ALog.d(TAG, "stopDiagnosis: diagnoseStarted.get()=" + diagnoseStarted.get());
        if (diagnoseStarted.get()) {
            // Cleared before the upload starts, so a repeated stop does not upload the same
            // session twice.
            diagnoseStarted.set(false);
            // Upload first, then feedback. On upload success the returned log names are filed
            // under the title DIAGNOSIS_TAG plus the address, e.g. diagnosis-AA:BB:CC:DD:EE:FF,
            // and stage 1 success or failure follows the feedback result. If the upload itself
            // fails, stage 1 failure is reported at once.
            Log2Cloud.getInstance().uploadAllLogWithDevLog(null, new OSSManager.OSSUploadCallback() {
                @Override
                public void onUploadSuccess(String outerlogName, String appDebugLogName) {
                    ALog.d(TAG, "onUploadSuccess() called with: appLogName = [" + outerlogName + "], wifiLogName = [" + appDebugLogName + "]");
                    // 文件上传成功；
                    Log2Cloud.getInstance().feedback(1, DIAGNOSIS_TAG + toDiagnoseDevMac, outerlogName,
                            appDebugLogName, mIotId, mProductKey, DIAGNOSIS_TAG,
                            new DataCallBack<String>() {
                                @Override
                                public void onFail(int i, String s) {
                                    if (null != callBack)
                                        callBack.onFail(1, i, s);
                                    ALog.d(TAG, "onFail: s=" + s + ";i=" + i);
                                }

                                @Override
                                public void onSuccess(String s) {
                                    if (null != callBack)
                                        callBack.onSuccess(1);
                                    ALog.d(TAG, "onSuccess: s=" + s);
                                }
                            });
                }

                @Override
                public void onUploadFailed(int i, String s) {
                    ALog.d(TAG, "onUploadFailed() called with: i = [" + i + "], s = [" + s + "]");
                    if (null != callBack)
                        callBack.onFail(1, i, s);
                }
            });
        }
    }

    /**
     * Parses each payload as TLV elements and writes the raw value of every element of type 8 or 9
     * to the external log, with module type 5 and name ExternalLog; other types are ignored.
     */
    public IBleInterface.IBleReceiverCallback bleReceiverCallback = new IBleInterface.IBleReceiverCallback() {
        @Override
        public void onDataReceived(byte[] dataReceived) {
            ALog.d(TAG, "onDataReceived() called with: data = " + StringUtils.byteArray2String(dataReceived) + ", hash=" + hashCode() + ", breeHashCode=" + DiagnosisBiz.this.hashCode());
            // Null or empty payloads are dropped before parsing.
            if (dataReceived == null || dataReceived.length < 1) {
                return;
            }
            try {

                synchronized (lockHandleDeviceNotifyLock) {
                    List<TLV.Element> receiveElementList = TLV.parse(dataReceived);
                    for (TLV.Element element : receiveElementList) {
                        if (element == null) {
                            continue;
                        }

                        if (element.type == DEV_CACHE_LOG || element.type == DEV_RT_LOG) {
                            ALog.i(TAG, "receive dev runtime log frame from ble channel len=" + element.length);
                            {
                                try {
                                    // The UTF-8 decode is only for this debug line; the raw bytes
                                    // are what get written to the external log.
                                    ALog.d(TAG, "log=" + new String(element.value, "UTF-8"));
                                    byte moduleType = 5;
                                    String appName = "ExternalLog";
                                    ALog.llogForExternal(moduleType, appName, element.value);
                                } catch (Exception e) {
                                    // An error on one element is logged, and the loop goes on to
                                    // the next element.
                                    ALog.w(TAG, "receive dev runtime log from ble channel, but handle throw exception=" + e);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A parse failure drops the whole payload.
                e.printStackTrace();
                ALog.w(TAG, "onMessage exception=" + e);
            }
        }
    };

    /**
     * callBack is read when each event arrives, so setting it any time before an event is enough;
     * null just suppresses reports.
     */
    public void setCallBack(DiagnosisCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * On failure, i is DISCONNECTED_CODE for stage 0, or the upload or feedback error code for
     * stage 1.
     */
    public interface DiagnosisCallBack {
        //type 当前回调方法属于哪个阶段:0 设备连接; 1 日志上传;
        void onFail(@Nullable int type, int i, String s);

        void onSuccess(int type);
    }
}
