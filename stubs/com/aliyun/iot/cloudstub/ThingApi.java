// Stand-in for the IoT cloud's thing model APIs (device properties, status, TSL, services, the
// translation of a BLE device's attribute set into its bytes) and the property pushes that follow a
// property set or a plain BLE device's reported state (part of Cloud).
package com.aliyun.iot.cloudstub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

final class ThingApi {
    private ThingApi() {
    }

    static JSONObject properties(Cloud c, String iotId) {
        JSONObject d = Cloud.need(c.device(iotId), "device " + iotId);
        JSONObject out = new JSONObject(true);
        JSONObject values = d.getJSONObject("properties");
        long time = d.getLongValue("time");
        if (values != null) {
            for (Map.Entry<String, Object> e : values.entrySet()) {
                JSONObject v = new JSONObject(true);
                v.put("value", e.getValue());
                v.put("time", time);
                out.put(e.getKey(), v);
            }
        }
        return out;
    }

    /** Sets properties on a device and pushes them on /app/down/thing/properties. */
    static void setProperties(Cloud c, String iotId, JSONObject items) {
        JSONObject d = Cloud.need(c.device(iotId), "device " + iotId);
        JSONObject values = d.getJSONObject("properties");
        if (values == null) {
            values = new JSONObject(true);
            d.put("properties", values);
        }
        long time = System.currentTimeMillis();
        d.put("time", time);
        JSONObject pushed = new JSONObject(true);
        for (Map.Entry<String, Object> e : items.entrySet()) {
            values.put(e.getKey(), e.getValue());
            JSONObject v = new JSONObject(true);
            v.put("value", e.getValue());
            v.put("time", time);
            pushed.put(e.getKey(), v);
        }
        JSONObject payload = new JSONObject(true);
        payload.put("iotId", iotId);
        payload.put("productKey", d.getString("productKey"));
        payload.put("deviceName", d.getString("deviceName"));
        payload.put("items", pushed);
        c.push(Cloud.TOPIC_PROPERTIES, payload);
    }

    /** A plain BLE product's status: for each property its index in the product, then its value (4 bytes, big-endian). */
    static JSONObject bleProperties(JSONObject product, String hex) {
        if (product == null || !"ble".equals(product.getString("protocol")) || hex == null || hex.isEmpty() || hex.length() % 10 != 0) {
            return null;
        }
        JSONArray props = product.getJSONArray("properties");
        JSONObject items = new JSONObject(true);
        for (int i = 0; i < hex.length(); i += 10) {
            int index = Integer.parseInt(hex.substring(i, i + 2), 16);
            if (index >= props.size()) {
                return null;
            }
            items.put(props.getJSONObject(index).getString("identifier"), (int) Long.parseLong(hex.substring(i + 2, i + 10), 16));
        }
        return items;
    }

    static JSONObject tsl(Cloud c, String productKey) {
        JSONObject product = Cloud.need(c.product(productKey), "product " + productKey);
        JSONObject tsl = new JSONObject(true);
        JSONObject profile = new JSONObject(true);
        profile.put("productKey", productKey);
        tsl.put("profile", profile);
        JSONArray props = new JSONArray();
        for (Object o : product.getJSONArray("properties")) {
            JSONObject pr = (JSONObject) o;
            JSONObject v = new JSONObject(true);
            v.put("identifier", pr.getString("identifier"));
            v.put("name", pr.getString("name"));
            v.put("accessMode", pr.containsKey("accessMode") ? pr.getString("accessMode") : "rw");
            if (pr.get("dataType") instanceof JSONObject) {
                // a structured property (array, struct) carries its whole TSL dataType
                v.put("dataType", pr.getJSONObject("dataType"));
                props.add(v);
                continue;
            }
            JSONObject type = new JSONObject(true);
            type.put("type", pr.getString("dataType").toLowerCase(java.util.Locale.ROOT));
            JSONObject specs = new JSONObject(true);
            if ("BOOL".equals(pr.getString("dataType"))) {
                specs.put("0", "Off");
                specs.put("1", "On");
            }
            for (String k : new String[]{"min", "max", "step", "unit"}) {
                if (pr.get(k) != null) {
                    specs.put(k, String.valueOf(pr.get(k)));
                }
            }
            type.put("specs", specs);
            v.put("dataType", type);
            props.add(v);
        }
        tsl.put("properties", props);
        // events and services the product has, as TSL
        tsl.put("events", product.containsKey("events") ? product.getJSONArray("events") : new JSONArray());
        tsl.put("services", product.containsKey("services") ? product.getJSONArray("services") : new JSONArray());
        return tsl;
    }

    static void register(final Cloud c) {
        c.route("/thing/properties/get", p -> CloudResponse.ok(properties(c, p.getString("iotId"))));
        // This stub stores the items on the device and pushes them at once, with no device
        // involved; the real cloud's property set sends them down to the device, and its stored
        // values change only when the device reports them.
        c.route("/thing/properties/set", p -> {
            if (Cloud.need(c.device(p.getString("iotId")), "device").getIntValue("status") != 1) {
                return CloudResponse.error(9201, "device " + p.getString("iotId") + " is offline");
            }
            setProperties(c, p.getString("iotId"), p.getJSONObject("items"));
            return CloudResponse.ok(null);
        });
        c.route("/thing/status/get", p -> {
            JSONObject d = Cloud.need(c.device(p.getString("iotId")), "device");
            JSONObject data = new JSONObject(true);
            data.put("status", d.getIntValue("status"));
            data.put("time", d.getLongValue("time"));
            return CloudResponse.ok(data);
        });
        c.route("/thing/tsl/get", p -> {
            String pk = p.getString("productKey");
            if (pk == null) {
                pk = Cloud.need(c.device(p.getString("iotId")), "device").getString("productKey");
            }
            return CloudResponse.ok(tsl(c, pk));
        });
        c.route("/iotid/scene/ability/tsl/list", p -> {
            // what a scene can use of the device (type 1: its properties, 2: services, 3: events) and its thing model
            JSONObject tsl = tsl(c, Cloud.need(c.device(p.getString("iotId")), "device").getString("productKey"));
            JSONArray abilities = new JSONArray();
            String[] kinds = {"properties", "services", "events"};
            // an action (flowType 2) sets writable properties or calls services; a trigger or condition reads properties or events
            boolean action = p.getIntValue("flowType") == 2;
            for (int type = 1; type <= kinds.length; type++) {
                if (type == (action ? 3 : 2)) continue;
                for (Object o : tsl.getJSONArray(kinds[type - 1])) {
                    if (action && type == 1 && !((JSONObject) o).getString("accessMode").contains("w")) continue;
                    JSONObject ability = new JSONObject(true);
                    ability.put("identifier", ((JSONObject) o).getString("identifier"));
                    ability.put("name", ((JSONObject) o).getString("name"));
                    ability.put("type", type);
                    abilities.add(ability);
                }
            }
            JSONObject data = new JSONObject(true);
            data.put("simplifyAbilityDTOs", abilities);
            data.put("abilityDsl", tsl);
            return CloudResponse.ok(data);
        });
        c.route("/living/device/ble/status/report", p -> {
            // the status a BLE device broadcast or answered (hex), heard by the app, kept on the device with that mac;
            // a plain BLE device's status is its properties as the convert route writes them: set and pushed
            for (Object o : JSONArray.parseArray(p.getString("devicesStatusList"))) {
                JSONObject report = (JSONObject) o;
                for (Object d : c.devices) {
                    JSONObject device = (JSONObject) d;
                    if (report.getString("mac") != null && report.getString("mac").equalsIgnoreCase(device.getString("mac"))) {
                        device.put("bleStatus", report.getString("status"));
                        device.put("time", report.getLongValue("timestamp"));
                        JSONObject items = bleProperties(c.product(device.getString("productKey")), report.getString("status"));
                        if (items != null) {
                            setProperties(c, device.getString("iotId"), items);
                        }
                    }
                }
            }
            return CloudResponse.ok(null);
        });
        c.route("/living/device/ble/control/convert", p -> {
            // the attributes a BLE device is to take, as the bytes it reads (hex): for each one the
            // property's index in its product, then the value (4 bytes, big-endian); and the device's mac
            JSONObject d = Cloud.need(c.device(p.getString("deviceId")), "device");
            if (d.getString("mac") == null) {
                return CloudResponse.error(460, "device " + d.getString("iotId") + " has no BLE address");
            }
            JSONArray props = Cloud.need(c.product(d.getString("productKey")), "product").getJSONArray("properties");
            JSONObject attributes = JSONObject.parseObject(p.getString("params")).getJSONObject("params");
            StringBuilder hex = new StringBuilder();
            for (Map.Entry<String, Object> e : attributes.entrySet()) {
                int index = -1;
                for (int i = 0; i < props.size(); i++) {
                    if (e.getKey().equals(props.getJSONObject(i).getString("identifier"))) {
                        index = i;
                    }
                }
                Object v = e.getValue() instanceof JSONObject ? ((JSONObject) e.getValue()).get("value") : e.getValue();
                if (index < 0 || !(v instanceof Number || v instanceof Boolean)) {
                    return CloudResponse.error(460, "property " + e.getKey() + " can't be set over BLE");
                }
                hex.append(String.format("%02X%08X", index, v instanceof Boolean ? ((Boolean) v ? 1 : 0) : ((Number) v).intValue()));
            }
            JSONObject data = new JSONObject(true);
            data.put("subDeviceId", d.getString("mac").toUpperCase());
            data.put("parameters", hex.toString());
            return CloudResponse.ok(data);
        });
        c.route("/living/ota/progress/report", p -> {
            JSONObject d = Cloud.need(c.device(p.getString("iotId")), "device");
            JSONObject progress = new JSONObject(true);
            for (String k : new String[]{"moduleName", "firmwareVersion", "step", "desc"}) {
                progress.put(k, p.getString(k));
            }
            d.put("otaProgress", progress);
            return CloudResponse.ok(null);
        });
        // This stub only records the call on the device as lastService and returns it unchanged;
        // the real service invocation delivers the call to the device.
        c.route("/thing/service/invoke", p -> {
            JSONObject d = Cloud.need(c.device(p.getString("iotId")), "device");
            if (d.getIntValue("status") != 1) {
                return CloudResponse.error(9201, "device " + d.getString("iotId") + " is offline");
            }
            JSONObject call = new JSONObject(true);
            call.put("identifier", p.getString("identifier"));
            call.put("args", p.get("args"));
            d.put("lastService", call);
            return CloudResponse.ok(call);
        });
        c.route("/thing/info/getByMac", p -> {
            JSONObject d = Cloud.need(Cloud.find(c.devices, "mac", p.getString("mac")), "device with mac " + p.getString("mac"));
            return CloudResponse.ok(c.deviceView(d));
        });
        c.route("/thing/info/get", p -> CloudResponse.ok(c.deviceView(Cloud.need(c.device(p.getString("iotId")), "device"))));
    }
}
