// Stand-in for the IoT cloud's scene and automation APIs (part of Cloud).
package com.aliyun.iot.cloudstub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class SceneApi {
    private SceneApi() {
    }

    private static final String[] FIELDS = {"name", "icon", "iconColor", "description", "catalogId", "sceneType",
            "mode", "caConditions", "conditions", "triggers", "actions", "enable"};

    static JSONObject summary(JSONObject s) {
        JSONObject v = new JSONObject(true);
        for (String k : new String[]{"sceneId", "catalogId", "name", "icon", "iconColor", "enable", "description", "sceneType", "mode"}) {
            v.put(k, s.get(k));
        }
        v.put("id", s.getString("sceneId"));
        v.put("valid", true);
        return v;
    }

    static List<JSONObject> list(Cloud c, String homeId, String catalogId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : Cloud.where(c.scenes, "homeId", homeId)) {
            if (catalogId == null || catalogId.equals(s.getString("catalogId"))) {
                out.add(summary(s));
            }
        }
        return out;
    }

    static void register(final Cloud c) {
        c.route("/living/scene/query", p -> {
            JSONObject page = Cloud.page(list(c, p.getString("homeId"), p.getString("catalogId")), p, "scenes");
            return CloudResponse.ok(page);
        });
        c.route("/scene/list/all", p -> CloudResponse.ok(Cloud.page(list(c, p.getString("homeId"), null), p, "scenes")));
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
            return CloudResponse.ok(v);
        });
        c.route("/living/scene/switch", p -> {
            Cloud.need(Cloud.find(c.scenes, "sceneId", p.getString("sceneId")), "scene").put("enable", p.getBooleanValue("enable"));
            return CloudResponse.ok(null);
        });
        c.route("/scene/list/reorder", p -> {
            JSONObject s = Cloud.need(Cloud.find(c.scenes, "sceneId", p.getString("sceneId")), "scene");
            List<JSONObject> list = Cloud.where(c.scenes, "homeId", s.getString("homeId"));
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
                    if (params != null && params.getString("iotId") != null && params.getString("propertyName") != null) {
                        JSONObject items = new JSONObject();
                        items.put(params.getString("propertyName"), params.get("propertyValue"));
                        ThingApi.setProperties(c, params.getString("iotId"), items);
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
                v.put("image", "");
                list.add(v);
            }
            return CloudResponse.ok(Cloud.page(list, p, "data"));
        });
        c.route("/scene/log/list/get", p -> CloudResponse.ok(Cloud.page(new ArrayList<>(), p, "logs")));
    }
}
