// Stand-in for the BLE mesh nodes among the cloud's devices: the scenes each node stores (scene
// number to target properties), previews, and the switch keys bound to scene numbers (part of
// Cloud; paths "mesh:...").
package com.aliyun.iot.cloudstub;

import com.alibaba.fastjson.JSONObject;

final class MeshApi {
    private MeshApi() {
    }

    static JSONObject node(Cloud c, String iotId) {
        JSONObject d = Cloud.need(c.device(iotId), "mesh node " + iotId);
        if (d.getIntValue("status") != 1) {
            throw new IllegalStateException("mesh node " + iotId + " is offline");
        }
        return d;
    }

    static JSONObject child(JSONObject o, String key) {
        JSONObject v = o.getJSONObject(key);
        if (v == null) {
            v = new JSONObject(true);
            o.put(key, v);
        }
        return v;
    }

    static void register(final Cloud c) {
        c.route("mesh:scene/store", p -> {
            child(node(c, p.getString("iotId")), "meshScenes").put(p.getString("sceneNumber"), p.getJSONObject("attrs"));
            return CloudResponse.ok(true);
        });
        c.route("mesh:scene/delete", p -> {
            child(node(c, p.getString("iotId")), "meshScenes").remove(p.getString("sceneNumber"));
            return CloudResponse.ok(true);
        });
        c.route("mesh:scene/preview", p -> {
            for (Object id : p.getJSONArray("iotIds")) {
                node(c, id.toString());
                ThingApi.setProperties(c, id.toString(), p.getJSONObject("attrs"));
            }
            for (Object address : p.getJSONArray("groupAddresses")) {
                JSONObject g = null;
                for (Object o : c.groups) {
                    if (((JSONObject) o).getIntValue("groupAddress") == ((Number) address).intValue()) {
                        g = (JSONObject) o;
                    }
                }
                Cloud.need(g, "mesh group " + address);
                for (Object id : g.getJSONArray("iotIdList")) {
                    ThingApi.setProperties(c, id.toString(), p.getJSONObject("attrs"));
                }
            }
            return CloudResponse.ok(true);
        });
        c.route("mesh:switch/bind", p -> {
            child(node(c, p.getString("iotId")), "sceneBindings").putAll(p.getJSONObject("bindings"));
            return CloudResponse.ok(true);
        });
    }
}
