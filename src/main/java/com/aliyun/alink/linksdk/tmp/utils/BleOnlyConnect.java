/*
 * Sets properties on a Bluetooth-only device. The entry point is setProperty, which checks its
 * inputs. It then asks the cloud through ApiHelper to turn the attribute map into a hex payload
 * and a target sub-device id. doSetProperty writes that payload over BLE. If the GenieBLEDevice is
 * already authenticated, it sends directly; otherwise it first connects through TgBleOnlyHelper.
 * Results go to the listener's a(request, ...) as an ErrorInfo or as a response holding a
 * SetPropertyResponsePayload with code 200. The instance keeps no state between calls and is
 * reached only through getInstance.
 */
package com.aliyun.alink.linksdk.tmp.utils;

import android.bluetooth.BluetoothProfile;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;
import com.alibaba.ailabs.iot.aisbase.channel.LayerState;
import com.alibaba.ailabs.iot.bluetoothlesdk.ControlMessage;
import com.alibaba.ailabs.iot.bluetoothlesdk.GenieBLEDevice;
import com.alibaba.ailabs.iot.bluetoothlesdk.GenieBLEDeviceManager;
import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.cmp.core.base.AResponse;
import com.aliyun.alink.linksdk.connectsdk.ApiCallBack;
import com.aliyun.alink.linksdk.connectsdk.ApiHelper;
import com.aliyun.alink.linksdk.tmp.TmpSdk;
import com.aliyun.alink.linksdk.tmp.connect.c_2;
import com.aliyun.alink.linksdk.tmp.connect.d_2;
import com.aliyun.alink.linksdk.tmp.connect.entity.a_2;
import com.aliyun.alink.linksdk.tmp.device.payload.CommonResponsePayload;
import com.aliyun.alink.linksdk.tmp.device.payload.ValueWrapper;
import com.aliyun.alink.linksdk.tmp.device.payload.property.SetPropertyResponsePayload;
import com.aliyun.alink.linksdk.tmp.devicemodel.BleControlDataModel;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.breeze.mix.ConnectionCallback;
import com.aliyun.iot.breeze.mix.MixBleDevice;
import com.linkkit.tools.utils.StringUtils;

import datasource.channel.reqeust.DeviceControlRequest;

import java.util.HashMap;
import java.util.Map;

public class BleOnlyConnect {

    private static final String TAG = "[Tmp]BleOnlyConnect";


    /**
     * Checks run in a fixed order and the first failure returns, so an empty iotId together with
     * an empty mac reports only 10002. With a null listener, failures are logged and nothing else
     * happens.
     */
    public void setProperty(final d_2 request, String iotId, final String pk, String mac, Map<String, ValueWrapper> attrs, final c_2 listener) {
        ALog.d(TAG, "setProperty() called with: iotId = [" + iotId + "], pk = [" + pk + "], mac = [" + mac + "], attributes = [" + attrs + "], listener = [" + listener + "]");
        if (TextUtils.isEmpty(iotId)){
            ALog.w(TAG, "setProperty iotId is invalid.");
            if (listener != null) {
                listener.a(request, new ErrorInfo(10002, "iotId is invalid."));
            }
            return;
        }
        if (TextUtils.isEmpty(mac)){
            ALog.w(TAG, "setProperty mac is invalid.");
            if (listener != null) {
                listener.a(request, new ErrorInfo(10003, "mac is invalid."));
            }
            return;
        }
        // A null map and an empty map both give 10004, so the cloud is never asked to convert
        // nothing.
        if (attrs == null || attrs.isEmpty()){
            ALog.w(TAG, "setProperty attributes is invalid.");
            if (listener != null) {
                listener.a(request, new ErrorInfo(10004, "attributes is invalid."));
            }
            return;
        }

        //先进行数据转化
        convert(request, iotId, pk, mac, attrs, listener);
    }

    private void convert(final d_2 request, String iotId, String pk, final String mac, Map<String, ValueWrapper> attrs, final c_2 callBack){
        ALog.d(TAG, "convert() called with: iotId = [" + iotId + "], pk = [" + pk + "], mac = [" + mac + "], attributes = [" + attrs + "], callBack = [" + callBack + "]");
        // The params string comes out as a fastjson object, for example
        // {"params":{...attrs...},"iotId":"x","productKey":"p","version":"1.0","method":"thing.attribute.set"}.
        // pk is not checked and may be null here.
        DeviceControlRequest r = new DeviceControlRequest();
        r.setDeviceId(iotId);
        Map<String ,Object> params = new HashMap<>();
        params.put("params", attrs);
        params.put("iotId", iotId);
        params.put("productKey", pk);
        params.put("version", "1.0");
        params.put("method", "thing.attribute.set");
        r.setParams(JSON.toJSONString(params));

        // The send is asynchronous, so setProperty returns before any result. onFail passes the
        // cloud's code and message on unchanged.
        ApiHelper.getInstance().send(r, new ApiCallBack<BleControlDataModel>() {
            @Override
            public void onFail(int i, String s) {
                ALog.d(TAG, "onFail() called with: code = [" + i + "], msg = [" + s + "]");
                if (callBack != null) {
                    callBack.a(request, new ErrorInfo(i, s));
                }
            }

            @Override
            public void onSuccess(BleControlDataModel data) {
                ALog.d(TAG, "onSuccess() called with: data = [" + data + "]");
                // Both fields must be non-empty. The subDeviceId from the cloud becomes the mac
                // argument of doSetProperty, so the BLE lookup uses the cloud's id rather than the
                // caller's mac. Any gap gives error 500.
                if (data != null && !TextUtils.isEmpty(data.getParameters()) && !TextUtils.isEmpty(data.getSubDeviceId())) {
                    doSetProperty(request, data.getSubDeviceId(), data.getParameters(), callBack);
                    return;
                }
                ALog.e(TAG, "convert failed, cloud response is invalid. " + data);
                if (callBack != null) {
                    callBack.a(request, new ErrorInfo(500, "convert data from cloud is invalid."));
                }
            }
        });
    }

    private void doSetProperty(final d_2 request, final String mac, final String parameters, final c_2 callback) {
        // If the manager does not know the id, the result is 10001, and no connection attempt is
        // made.
        GenieBLEDevice remoteGenieBLEDevice = GenieBLEDeviceManager.getRemoteGenieBLEDevice(mac);
        if (remoteGenieBLEDevice == null){
            ALog.w(TAG, "doSetProperty getRemoteGenieBLEDevice is null, do not start scan before control. mac = " + mac);
            if (callback != null) {
                callback.a(request, new ErrorInfo(10001, "getRemoteGenieBLEDevice is null, do not start scan before control. mac = " + mac));
            }
            return;
        }
        // Only AUTH_SUCCESSFUL counts as ready to send. Any other layer state, including connected
        // but not yet authenticated, falls through to the connect path below.
        if (remoteGenieBLEDevice.getConnectionState() == LayerState.AUTH_SUCCESSFUL) {
            ALog.d(TAG, "doSetProperty device connected, send data.");
            // The cloud's hex string is turned into raw bytes and sent as a CONTROL message with
            // command byte 0x02. The connect path below uses the same value 2.
            ControlMessage message = new ControlMessage(ControlMessage.Type.CONTROL, (byte) 0x02, StringUtils.hexStringTobytes(parameters)).callback(new IActionListener() {
                @Override
                public void onSuccess(Object o) {
                    ALog.d(TAG, "doSetProperty onSuccess() called with: o = [" + o + "]");
                    if (callback != null) {
                        // The success reply is built locally, not read from the device. An empty
                        // AResponse is wrapped, and a payload JSON with code 200 is set through
                        // s.a. The connect path repeats this at its own success branch.
                        AResponse r = new AResponse();
                        a_2 s = new a_2(r);
                        CommonResponsePayload rsp = new SetPropertyResponsePayload();
                        rsp.setCode(200);
                        s.a(JSON.toJSONString(rsp));
                        callback.a(request,s);
                    }
                }

                @Override
                public void onFailure(int i, String s) {
                    ALog.d(TAG, "doSetProperty onFailure() called with: i = [" + i + "], s = [" + s + "]");
                    if (callback != null) {
                        callback.a(request, new ErrorInfo(i, s));
                    }
                }
            });
            // Sending needs the application context, which comes from TmpSdk.
            remoteGenieBLEDevice.sendMessage(TmpSdk.getContext(), message);
            return;
        }
        ALog.d(TAG, "doSetProperty to connect device " + mac);
        // The connect path sends only after the callback reports STATE_CONNECTED. The payload is
        // then written through MixBleDevice, not GenieBLEDevice.
        TgBleOnlyHelper.connect(mac, new ConnectionCallback() {
            @Override
            public void onConnectionStateChange(MixBleDevice mixBleDevice, int state, int i1) {
                // Only STATE_CONNECTED is treated as connected. Only a disconnected state fails the
                // request with 10006, and intermediate states are ignored.
                if (state == BluetoothProfile.STATE_CONNECTED) {
                    ALog.d(TAG, "doSetProperty onConnectionStateChange() called with: mixBleDevice = [" + mixBleDevice + "], state = [" + state + "], i1 = [" + i1 + "]");
                    mixBleDevice.sendMessage(mixBleDevice.newMessage(true, 2, StringUtils.hexStringTobytes(parameters)), new MixBleDevice.ResponseCallback() {
                        @Override
                        public void onResponse(int i, byte[] bytes) {
                            Log.d(TAG, "onResponse() called with: i = [" + i + "], bytes = [" + bytes + "]");
                            // Status 0 means success. Any non-zero status is passed on as the
                            // ErrorInfo code, with the mac in the message.
                            if (callback != null && i != 0) {
                                callback.a(request, new ErrorInfo(i, "doSetProperty onResponse failed, mac = " + mac));
                            } else if (callback != null) {
                                AResponse r = new AResponse();
                                a_2 s = new a_2(r);
                                CommonResponsePayload rsp = new SetPropertyResponsePayload();
                                rsp.setCode(200);
                                s.a(JSON.toJSONString(rsp));
                                callback.a(request,s);
                            }
                        }
                    });
                } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                    if (callback != null) {
                        // If the callback reports a disconnect after a successful send, this may
                        // also fire, so the listener can get an error after a success.
                        callback.a(request, new ErrorInfo(10006, "doSetProperty onConnectionStateChange connect failed, state = " + state + ", mac = " + mac));
                    }
                }
            }
        });
    }


    /**
     * Lazy-holder singleton: INSTANCE is created when SINGLETON is first loaded, and the JVM's
     * class initialization makes sure only one is built, even across threads.
     */
    public static BleOnlyConnect getInstance(){
        return SINGLETON.INSTANCE;
    }

    public static class SINGLETON{
        private static final BleOnlyConnect INSTANCE = new BleOnlyConnect();

        private SINGLETON(){}
    }

    /**
     * The private constructor means SINGLETON.INSTANCE is the only way to get an instance.
     */
    private BleOnlyConnect(){}
}
