// Stand-in for the linksdk thing model's device shadow: per device the TSL, the last properties,
// the supported net types and the Wi-Fi status, refreshed from the in-process cloud; the kept
// properties take the values of the cloud's property pushes.
package com.aliyun.alink.linksdk.tmp.device.deviceshadow;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.aliyun.alink.linksdk.tmp.data.deviceshadow.UpdateParam;
import com.aliyun.alink.linksdk.tmp.listener.IProcessListener;
import com.aliyun.alink.linksdk.tmp.utils.ErrorInfo;
import com.aliyun.alink.linksdk.tmp.utils.TmpEnum;
import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.cloudstub.CloudResponse;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In this stub each query reads maps that are filled synchronously from the in-process cloud on
 * the caller's thread, and only listener callbacks are posted to the main looper.
 */
public class DeviceShadowMgr {
    private static final DeviceShadowMgr INSTANCE = new DeviceShadowMgr();

    private final Map<String, String> tsl = new ConcurrentHashMap<>();
    private final Map<String, String> props = new ConcurrentHashMap<>();
    private final Map<String, String> netTypes = new ConcurrentHashMap<>();
    private final Map<String, TmpEnum.DeviceWifiStatus> wifiStatus = new ConcurrentHashMap<>();
    private final Map<String, Boolean> supportDownAllProps = new ConcurrentHashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static DeviceShadowMgr getInstance() {
        return INSTANCE;
    }

    /** The whole answer (code, data, message, localizedMsg, id) as JSON text; PanelDevice hands it on too. */
    public static String whole(CloudResponse r) {
        JSONObject o = new JSONObject(true);
        o.put("code", r.getCode());
        o.put("data", r.getData());
        o.put("message", r.getMessage());
        o.put("localizedMsg", r.getLocalizedMsg());
        o.put("id", r.getId());
        return o.toJSONString();
    }

    private static CloudResponse call(String path, String iotId) {
        return Cloud.get().handle(path, "1.0.0", Collections.singletonMap("iotId", iotId));
    }

    /** Keeps the properties answer ({code, data: {identifier: {value, time}}}) of a device. */
    public void updateProps(String iotId, String propsJson) {
        if (iotId != null && propsJson != null) {
            props.put(iotId, propsJson);
        }
    }

    /** Takes a property push ({iotId, items: {identifier: {value, time}}}) into the kept answer of that device. */
    public void takePushedProps(String payload) {
        JSONObject push = JSON.parseObject(payload);
        String kept = getProps(push.getString("iotId"));
        JSONObject items = push.getJSONObject("items");
        if (kept != null && items != null) {
            JSONObject answer = JSON.parseObject(kept, Feature.OrderedField);
            answer.getJSONObject("data").putAll(items);
            props.put(push.getString("iotId"), answer.toJSONString());
        }
    }

    /**
     * This stub derives the Wi-Fi status from netType alone (NET_WIFI gives Set, anything else
     * NotSet) instead of asking the device. A failed TSL or properties call keeps the earlier
     * cached answer.
     */
    public void refreshDeviceShadow(final String iotId, UpdateParam param, final IProcessListener listener) {
        CloudResponse info = call("/thing/info/get", iotId);
        if (info.getCode() != 200) {
            fail(listener, info.getCode(), info.getMessage());
            return;
        }
        CloudResponse t = call("/thing/tsl/get", iotId);
        if (t.getCode() == 200) {
            tsl.put(iotId, whole(t));
        }
        CloudResponse p = call("/thing/properties/get", iotId);
        if (p.getCode() == 200) {
            props.put(iotId, whole(p));
        }
        String netType = ((JSONObject) info.getData()).getString("netType");
        JSONObject net = new JSONObject(true);
        net.put("code", 200);
        // all the net types the product supports (a Wi-Fi device provisioned over Bluetooth names both)
        JSONArray types = ((JSONObject) info.getData()).getJSONArray("netTypes");
        if (types == null) {
            types = new JSONArray();
            if (netType != null) {
                types.add(netType);
            }
        }
        net.put("data", types);
        netTypes.put(iotId, net.toJSONString());
        if (param == null || param.updateType != TmpEnum.DeviceShadowUpdateType.UPDATE_OPTION_ALL_TYPE_EXCEPT_WIFISTATUS) {
            wifiStatus.put(iotId, "NET_WIFI".equals(netType) ? TmpEnum.DeviceWifiStatus.DeviceWifiStatus_Set
                    : TmpEnum.DeviceWifiStatus.DeviceWifiStatus_NotSet);
        }
        succeed(listener, iotId);
    }

    public String getTsl(String iotId) {
        return iotId == null ? null : tsl.get(iotId);
    }

    public String getProps(String iotId) {
        return iotId == null ? null : props.get(iotId);
    }

    public String getDeviceSupportedNetTypesByIotId(String iotId) {
        return iotId == null ? null : netTypes.get(iotId);
    }

    /**
     * Here a missing entry triggers a blocking refreshDeviceShadow on the calling thread, and when
     * that refresh fails the listener gets code 404.
     */
    public String getDeviceSupportedNetTypesByIotId(String iotId, IProcessListener listener) {
        if (iotId != null && !netTypes.containsKey(iotId)) {
            refreshDeviceShadow(iotId, null, null);
        }
        String types = getDeviceSupportedNetTypesByIotId(iotId);
        if (types == null) {
            fail(listener, 404, "device " + iotId + " not found");
        } else {
            succeed(listener, types);
        }
        return types;
    }

    public TmpEnum.DeviceWifiStatus wifiStatusOf(String iotId) {
        return iotId == null ? null : wifiStatus.get(iotId);
    }

    public void setWifiStatus(String iotId, TmpEnum.DeviceWifiStatus status) {
        wifiStatus.put(iotId, status);
    }

    public String getDeviceWifiStatus(String iotId) {
        TmpEnum.DeviceWifiStatus status = wifiStatusOf(iotId);
        if (status == null) {
            return null;
        }
        JSONObject o = new JSONObject(true);
        o.put("iotId", iotId);
        o.put("wifiStatus", status.getValue());
        return o.toJSONString();
    }

    public String getDeviceWifiStatus(String iotId, IProcessListener listener) {
        String status = getDeviceWifiStatus(iotId);
        if (status == null) {
            fail(listener, 404, "no Wi-Fi status of " + iotId);
        } else {
            succeed(listener, status);
        }
        return status;
    }

    public void setSupportDownAllProps(String iotId, boolean support) {
        if (iotId != null) {
            supportDownAllProps.put(iotId, support);
        }
    }

    public void deleteDeviceShadow(String iotId, IProcessListener listener) {
        tsl.remove(iotId);
        props.remove(iotId);
        netTypes.remove(iotId);
        wifiStatus.remove(iotId);
        supportDownAllProps.remove(iotId);
        succeed(listener, iotId);
    }

    /**
     * In this stub the extend value comes from the thing info field named by the lowercased key,
     * so "MAC" reads "mac"; no separate extend store is kept.
     */
    public void getDeviceExtend(String iotId, String key, IProcessListener listener) {
        CloudResponse info = call("/thing/info/get", iotId);
        Object value = info.getCode() == 200 ? ((JSONObject) info.getData()).get(key.toLowerCase()) : null;
        if (value == null) {
            fail(listener, info.getCode() == 200 ? 404 : info.getCode(), "no " + key + " for " + iotId);
        } else {
            // the whole answer ({code, data: value}), as the caller parses it
            succeed(listener, whole(CloudResponse.ok(value.toString())));
        }
    }

    private void succeed(final IProcessListener listener, final Object data) {
        if (listener != null) {
            main.post(() -> listener.onSuccess(data));
        }
    }

    private void fail(final IProcessListener listener, int code, String msg) {
        if (listener != null) {
            final ErrorInfo error = new ErrorInfo(code, msg);
            main.post(() -> listener.onFail(error));
        }
    }
}
