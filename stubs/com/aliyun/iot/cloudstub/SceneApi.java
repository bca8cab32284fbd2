// Stand-in for the IoT cloud's scene and automation APIs (part of Cloud).
package com.aliyun.iot.cloudstub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class SceneApi {
    private SceneApi() {
    }

    private static final String[] FIELDS = {"name", "icon", "iconColor", "description", "catalogId", "sceneType",
            "mode", "caConditions", "conditions", "triggers", "actions", "enable"};

    static JSONObject summary(Cloud c, JSONObject s) {
        JSONObject v = new JSONObject(true);
        for (String k : new String[]{"sceneId", "catalogId", "name", "icon", "iconColor", "enable", "description", "sceneType", "mode"}) {
            v.put(k, s.get(k));
        }
        v.put("id", s.getString("sceneId"));
        // valid while each of its actions and conditions is still usable (its device, scene, property is there)
        boolean valid = true;
        for (String k : new String[]{"actions", "caConditions"}) {
            JSONArray items = annotate(c, s.get(k));
            for (Object o : items == null ? new JSONArray() : items) {
                valid &= "1".equals(((JSONObject) o).getString("status"));
            }
        }
        v.put("valid", valid);
        return v;
    }

    static List<JSONObject> list(Cloud c, String homeId, String catalogId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : Cloud.where(c.scenes, "homeId", homeId)) {
            if (catalogId == null || catalogId.equals(s.getString("catalogId"))) {
                out.add(summary(c, s));
            }
        }
        return out;
    }

    /**
     * A stored rule's actions or conditions as the cloud hands them back: each with its status
     * ("1" usable, "0" its device or scene is gone, "2" the device's product no longer has the
     * property) and the names of the device, or of the scene or automation it runs or switches, for display.
     */
    static JSONArray annotate(Cloud c, Object stored) {
        if (stored == null) {
            return null;
        }
        JSONArray out = new JSONArray();
        for (Object o : JSONArray.parseArray(stored instanceof String ? (String) stored : JSON.toJSONString(stored))) {
            JSONObject item = o instanceof JSONObject ? (JSONObject) o : JSON.parseObject(o.toString());
            JSONObject params = item.getJSONObject("params");
            String status = "1";
            if (params != null && (params.getString("iotId") != null || params.getString("deviceName") != null)) {
                // an action names its device by iotId, a device condition by productKey and deviceName
                JSONObject d = params.getString("iotId") != null ? c.device(params.getString("iotId"))
                        : BindApi.bound(c, params.getString("productKey"), params.getString("deviceName"));
                if (d == null) {
                    status = "0";
                } else {
                    JSONObject product = c.product(d.getString("productKey"));
                    putIfAbsent(params, "iotId", d.getString("iotId"));
                    putIfAbsent(params, "deviceName", d.getString("deviceName"));
                    putIfAbsent(params, "deviceNickName", d.getString("nickName"));
                    putIfAbsent(params, "productKey", d.getString("productKey"));
                    putIfAbsent(params, "productImage", Cloud.imageOf(product));
                    // a service action's service, named as the product's TSL names it
                    JSONObject service = product == null ? null : Cloud.find(ThingApi.tsl(c, d.getString("productKey")).getJSONArray("services"), "identifier", params.getString("serviceName"));
                    if (service != null) {
                        putIfAbsent(params, "localizedServiceName", service.getString("name"));
                    }
                    String property = params.getString("propertyName");
                    if (property != null && product != null) {
                        // an event condition's property is one of its event's outputs
                        JSONObject tsl = ThingApi.tsl(c, d.getString("productKey"));
                        JSONObject event = Cloud.find(tsl.getJSONArray("events"), "identifier", params.getString("eventCode"));
                        JSONObject p = Cloud.find(event != null ? event.getJSONArray("outputData") : tsl.getJSONArray("properties"), "identifier", property);
                        if (p == null) {
                            status = "2";
                        } else {
                            putIfAbsent(params, "localizedPropertyName", p.getString("name"));
                            // the name of the value set or compared (Off/On of a bool) as the property's specs give it
                            Object specs = p.getJSONObject("dataType").get("specs");
                            Object value = params.containsKey("propertyValue") ? params.get("propertyValue") : params.get("compareValue");
                            if (specs instanceof JSONObject && ((JSONObject) specs).getString(String.valueOf(value)) != null) {
                                putIfAbsent(params, "localizedCompareValueName", ((JSONObject) specs).getString(String.valueOf(value)));
                            }
                        }
                    }
                }
            } else if (params != null && (params.getString("automationRuleId") != null || params.getString("sceneId") != null)) {
                String ruleId = params.getString("automationRuleId") != null ? params.getString("automationRuleId") : params.getString("sceneId");
                JSONObject target = Cloud.find(c.scenes, "sceneId", ruleId);
                if (target == null) {
                    status = "0";
                } else {
                    putIfAbsent(params, "name", target.getString("name"));
                    putIfAbsent(params, "icon", target.getString("icon"));
                    putIfAbsent(params, "iconColor", target.getString("iconColor"));
                }
            }
            item.put("status", status);
            out.add(item);
        }
        return out;
    }

    /** Conditions or triggers of the older layout: an object whose items are annotated. */
    static JSONObject annotateItems(Cloud c, Object stored) {
        JSONObject o = JSON.parseObject(stored instanceof String ? (String) stored : JSON.toJSONString(stored));
        if (o.containsKey("items")) {
            o.put("items", annotate(c, o.get("items")));
        }
        return o;
    }

    private static void putIfAbsent(JSONObject o, String key, Object value) {
        if (o.get(key) == null) {
            o.put(key, value);
        }
    }

    static void register(final Cloud c) {
        c.route("/living/scene/query", p -> {
            JSONObject page = Cloud.page(list(c, p.getString("homeId"), p.getString("catalogId")), p, "scenes");
            return CloudResponse.ok(page);
        });
        // One page of each catalog, as LocalIntelligenceCollection reads it: manual ("0") and automatic ("1").
        c.route("/scene/list/all", p -> {
            JSONObject both = new JSONObject(true);
            both.put("manual", Cloud.page(list(c, p.getString("homeId"), "0"), p, "scenes"));
            both.put("automatic", Cloud.page(list(c, p.getString("homeId"), "1"), p, "scenes"));
            return CloudResponse.ok(both);
        });
        c.route("/living/scene/create", p -> {
            JSONObject s = new JSONObject(true);
            s.put("sceneId", c.newId("scene"));
            s.put("homeId", p.getString("homeId"));
            for (String k : FIELDS) {
                s.put(k, p.get(k));
            }
            if (s.get("enable") == null) {
                s.put("enable", true);
            }
            c.scenes.add(s);
            return CloudResponse.ok(s.getString("sceneId"));
        });
        c.route("/living/scene/update", p -> {
            JSONObject s = Cloud.need(Cloud.find(c.scenes, "sceneId", p.getString("sceneId")), "scene");
            for (String k : FIELDS) {
                if (p.containsKey(k)) {
                    s.put(k, p.get(k));
                }
            }
            return CloudResponse.ok(s.getString("sceneId"));
        });
        c.route("/living/scene/delete", p -> {
            c.scenes.remove(Cloud.need(Cloud.find(c.scenes, "sceneId", p.getString("sceneId")), "scene"));
            return CloudResponse.ok(p.getString("sceneId"));
        });
        c.route("/living/scene/info/get", p -> {
            JSONObject s = Cloud.need(Cloud.find(c.scenes, "sceneId", p.getString("sceneId")), "scene");
            JSONObject v = new JSONObject(true);
            v.putAll(s);
            v.put("id", s.getString("sceneId"));
            v.put("actions", annotate(c, s.get("actions")));
            v.put("caConditions", annotate(c, s.get("caConditions")));
            if (s.get("conditions") != null) {
                v.put("conditionsJson", annotateItems(c, s.get("conditions")).toJSONString());
            }
            if (s.get("triggers") != null) {
                v.put("triggersJson", annotateItems(c, s.get("triggers")).toJSONString());
            }
            return CloudResponse.ok(v);
        });
        c.route("/living/scene/switch", p -> {
            Cloud.need(Cloud.find(c.scenes, "sceneId", p.getString("sceneId")), "scene").put("enable", p.getBooleanValue("enable"));
            return CloudResponse.ok(null);
        });
        c.route("/scene/list/reorder", p -> {
            JSONObject s = Cloud.need(Cloud.find(c.scenes, "sceneId", p.getString("sceneId")), "scene");
            List<JSONObject> list = Cloud.where(c.scenes, "homeId", s.getString("homeId"));
            list.removeIf(o -> !String.valueOf(o.get("catalogId")).equals(p.getString("groupId")));
            c.scenes.removeAll(list);
            HomeApi.reorder(list, s, p.getIntValue("targetOrder"), "order");
            c.scenes.addAll(list);
            return CloudResponse.ok(null);
        });
        c.route("/scene/fire", p -> {
            JSONObject s = Cloud.need(Cloud.find(c.scenes, "sceneId", p.getString("sceneId")), "scene");
            JSONArray actions = s.getJSONArray("actions");
            if (actions != null) {
                for (Object o : actions) {
                    JSONObject a = (JSONObject) o;
                    JSONObject params = a.getJSONObject("params");
                    // an offline device takes nothing
                    if (params != null && params.getString("iotId") != null && params.getString("propertyName") != null
                            && Cloud.need(c.device(params.getString("iotId")), "device").getIntValue("status") == 1) {
                        JSONObject items = new JSONObject();
                        items.put(params.getString("propertyName"), params.get("propertyValue"));
                        ThingApi.setProperties(c, params.getString("iotId"), items);
                    }
                    // an action that switches an automation on (1) or off (0)
                    JSONObject rule = params == null ? null : Cloud.find(c.scenes, "sceneId", params.getString("automationRuleId"));
                    if (rule != null) {
                        rule.put("enable", params.getIntValue("switchStatus") == 1);
                    }
                }
            }
            return CloudResponse.ok(true);
        });
        c.route("/living/scene/device/offline/check", p -> {
            JSONObject s = Cloud.need(Cloud.find(c.scenes, "sceneId", p.getString("sceneId")), "scene");
            boolean offline = false;
            JSONArray actions = s.getJSONArray("actions");
            if (actions != null) {
                for (Object o : actions) {
                    JSONObject params = ((JSONObject) o).getJSONObject("params");
                    JSONObject d = params == null ? null : c.device(params.getString("iotId"));
                    if (d != null && d.getIntValue("status") != 1) {
                        offline = true;
                    }
                }
            }
            JSONObject data = new JSONObject();
            data.put("hasOfflineDevice", offline);
            return CloudResponse.ok(data);
        });
        c.route("/scene/thing/list", p -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject d : Cloud.where(c.devices, "homeId", p.getString("homeId"))) {
                JSONObject v = new JSONObject(true);
                v.put("iotId", d.getString("iotId"));
                v.put("nickName", d.getString("nickName"));
                v.put("productKey", d.getString("productKey"));
                v.put("deviceName", d.getString("deviceName"));
                JSONObject product = c.product(d.getString("productKey"));
                v.put("image", Cloud.imageOf(product));
                list.add(v);
            }
            return CloudResponse.ok(Cloud.page(list, p, "data"));
        });
    }
}
