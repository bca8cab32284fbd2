/*
 * Singleton bridge between the JS side and mesh panel devices. executeScene turns a JSON request
 * into a property write on a PanelDevice found through the injected DeviceDataCenterProxy, and
 * answers the BoneCallback from the device's completion callback. subscribeMeshSceneMessage stores
 * a JSContext that sendSceneUpdateMessage and sendSaveSuccess emit events to, while
 * unSubscribeMeshSceneMessage clears it. The proxy and the stored context are the shared state.
 * setDeviceDataCenterProxy must be called before executeScene can reach a device, and subscription
 * must happen before events are delivered.
 */
package com.aliyun.iot.meshscene.bone;

import androidx.annotation.Nullable;

import com.aliyun.alink.linksdk.tmp.device.panel.PanelDevice;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.bridge.core.context.JSContext;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class MeshBoneMessageHelper {
    private static final String TAG = "MeshScenesManager";
    public static MeshBoneMessageHelper helper;
    public static final String UPDATA_MESSAGE = "BoneIdentifySceneNumberUpdate";
    public static final String SAVE_SUCCESS = "panelSceneSaveSuccess";

    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static final MeshBoneMessageHelper getHelper() {
        if (helper == null) {
            helper = new MeshBoneMessageHelper();
        }
        return helper;
    }

    public void executeScene(JSContext jsContext, JSONObject jsonObject, BoneCallback callback) {
        // A missing sceneNumber becomes 0 through optInt, and that value is still sent to the
        // device.
        int sceneNumber = jsonObject.optInt("sceneNumber");
        String iotId = jsonObject.optString("iotId");
        String identify = jsonObject.optString("identify");
        ALog.d(TAG, "bone pre taskPreview sceneNumber:" + sceneNumber);

        JSONObject data = new JSONObject();
        try {
            // The device property is keyed by the caller's identify value; for example, identify
            // "k1" with sceneNumber 3 yields {"k1":3,"expand":"Scene"}.
            data.put(identify, sceneNumber);
            data.put("expand", "Scene");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ALog.i(TAG, "sendMessge iotId:" + iotId);
        // Nothing is sent and the callback is answered with a failure when the proxy is unset, the
        // device is unknown or the device is not initialised.
        if (proxy != null) {
            PanelDevice panleDevice = proxy.getPanleDevice(iotId);
            if (panleDevice != null && panleDevice.isInit()) {
                panleDevice.setProperties(data.toString(), new IPanelCallback() {
                    @Override
                    public void onComplete(boolean isSuccess, @Nullable Object stringObjectMap) {
                        ALog.d(TAG, " executeScene isSuccess:" + isSuccess);
                        if (isSuccess) {
                            callback.success();
                        } else {
                            callback.failed("error", "executeScene failed", "");
                        }
                    }
                });
                // Returning here skips the failure call below; the real result arrives later
                // through onComplete.
                return;
            }
        }
        callback.failed("error", "executeScene failed", "");
    }

    /**
     * Set by subscribe and cleared by unsubscribe; while it is null, both send methods do nothing.
     */
    public JSContext mJSContext;

    public void subscribeMeshSceneMessage(JSContext jsContext) {
        mJSContext = jsContext;
    }

    public void unSubscribeMeshSceneMessage() {
        mJSContext = null;
    }


    /**
     * Emits BoneIdentifySceneNumberUpdate to the subscribed page, placing index under
     * "sceneNumber" and the sceneNumber argument under "switchNumber".
     */
    public void sendSceneUpdateMessage(String identify, int index, int sceneNumber, String keyName, String sceneName) {
        if (mJSContext != null) {
            JSONObject data = new JSONObject();
            try {
                data.put("identify", identify);
                data.put("sceneNumber", index);
                data.put("switchNumber", sceneNumber);
                data.put("sightId", keyName);
                data.put("sceneName", sceneName);
                mJSContext.emitter(UPDATA_MESSAGE, data);
                ALog.i(TAG, "sendSceneUpdateMessage data:" + data.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Emits panelSceneSaveSuccess with an empty JSON object as its payload.
     */
    public void sendSaveSuccess() {
        if (mJSContext != null) {
            try {
                JSONObject data = new JSONObject();
                mJSContext.emitter(SAVE_SUCCESS, data);
                ALog.i(TAG, "sendSaveSuccess");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Supplies devices to executeScene; while it is null, every executeScene call fails at once.
     */
    public DeviceDataCenterProxy proxy;

    public void setDeviceDataCenterProxy(DeviceDataCenterProxy proxy) {
        this.proxy = proxy;
    }
}
