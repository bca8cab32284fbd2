// Stand-in for the IoT cloud's mesh sight (mesh scene) APIs (part of Cloud).
package com.aliyun.iot.cloudstub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class SightApi {
    private SightApi() {
    }

    /** A sight's task actions and task devices: CONFIG once handed to the devices (get/config), EDIT when changed since. */
    static final String PROP_CHANGE = "sightTaskPropChange";
    static final String OBJ_CHANGE = "sightTaskObjListChange";

    static JSONObject sight(Cloud c, JSONObject p) {
        JSONObject s = Cloud.find(c.sights, "sightId", p.getString("sightId"));
        if (s == null && p.containsKey("sightNumber")) {
            for (JSONObject o : Cloud.where(c.sights, "homeId", p.getString("homeId"))) {
                if (o.getIntValue("sightNumber") == p.getIntValue("sightNumber")) {
                    s = o;
                }
            }
        }
        return Cloud.need(s, "sight");
    }

    static JSONObject summary(JSONObject s) {
        JSONObject v = new JSONObject(true);
        for (String k : new String[]{"sightId", "homeId", "name", "description", "sightNumber", PROP_CHANGE, OBJ_CHANGE}) {
            v.put(k, s.get(k));
        }
        return v;
    }

    /** The devices a task range names: devices directly, the devices of rooms or of control groups. */
    static List<JSONObject> rangeDevices(Cloud c, String homeId, String categoryKey, JSONObject range) {
        List<JSONObject> out = new ArrayList<>();
        String type = range.getString("objRelType");
        JSONArray ids = range.getJSONArray("objRelList");
        if (ids == null) {
            return out;
        }
        for (Object id : ids) {
            List<JSONObject> candidates = new ArrayList<>();
            if ("ROOM".equals(type)) {
                candidates.addAll(Cloud.where(c.devices, "roomId", id));
            } else if ("DEVICE_CONTROL_GROUP".equals(type)) {
                JSONObject g = Cloud.find(c.groups, "controlGroupId", id);
                if (g != null) {
                    for (Object iotId : g.getJSONArray("iotIdList")) {
                        JSONObject d = c.device(iotId.toString());
                        if (d != null) {
                            candidates.add(d);
                        }
                    }
                }
            } else {
                JSONObject d = c.device(id.toString());
                if (d != null) {
                    candidates.add(d);
                }
            }
            for (JSONObject d : candidates) {
                if (categoryKey == null || categoryKey.equals(categoryOf(c, d))) {
                    out.add(d);
                }
            }
        }
        return out;
    }

    static String categoryOf(Cloud c, JSONObject d) {
        JSONObject product = c.product(d.getString("productKey"));
        return product == null ? null : product.getString("categoryKey");
    }

    static JSONObject deviceBaseInfo(JSONObject d) {
        JSONObject v = new JSONObject(true);
        v.put("iotId", d.getString("iotId"));
        v.put("devId", d.getString("deviceName"));
        v.put("nickName", d.getString("nickName"));
        v.put("productKey", d.getString("productKey"));
        // the bare hex of the MAC (a0b1c2000001), which the send pages write with colons
        v.put("mac", d.getString("mac") == null ? null : d.getString("mac").replace(":", ""));
        v.put("unicastAddress", d.getIntValue("unicastAddress"));
        return v;
    }

    /** The devices the task that the request names (sightId, taskId) took at its last config, if it takes this room or group. */
    static JSONArray configured(Cloud c, JSONObject p, String objId) {
        JSONObject s = Cloud.find(c.sights, "sightId", p.getString("sightId"));
        JSONObject t = s == null ? null : Cloud.find(s.getJSONArray("tasks"), "taskId", p.getString("taskId"));
        JSONArray configured = null;
        for (Object r : t == null ? new JSONArray() : t.getJSONArray("sightRelObjDTOList")) {
            JSONArray ids = ((JSONObject) r).getJSONArray("objRelList");
            if (ids != null && ids.contains(objId)) {
                configured = t.getJSONArray("configuredIotIds");
            }
        }
        return configured;
    }

    /**
     * The devices a room, group or task range shows: "adding" when the range's task was configured
     * (configured: the devices that took it then) without the device, else "normal"; and for a whole
     * task range (left), "deleting" each device that took it and has left the range since.
     */
    static JSONArray displayDevices(Cloud c, List<JSONObject> devices, JSONArray configured, boolean left) {
        List<JSONObject> shown = new ArrayList<>(devices);
        for (Object id : configured == null || !left ? new JSONArray() : configured) {
            JSONObject d = c.device(String.valueOf(id));
            if (d != null && !devices.contains(d)) {
                shown.add(d);
            }
        }
        JSONArray out = new JSONArray();
        for (JSONObject d : shown) {
            JSONObject v = new JSONObject(true);
            v.put("iotId", d.getString("iotId"));
            v.put("nickName", d.getString("nickName"));
            v.put("status", !devices.contains(d) ? "deleting"
                    : configured == null || configured.contains(d.getString("iotId")) ? "normal" : "adding");
            out.add(v);
        }
        return out;
    }

    static JSONObject task(Cloud c, JSONObject s, JSONObject t) {
        JSONObject v = new JSONObject(true);
        v.putAll(t);
        v.remove("configuredIotIds");
        v.put("homeId", s.getString("homeId"));
        v.put("sightId", s.getString("sightId"));
        v.put("sightNumber", s.getIntValue("sightNumber"));
        int count = 0;
        JSONArray ranges = t.getJSONArray("sightRelObjDTOList");
        if (ranges != null) {
            for (Object r : ranges) {
                count += rangeDevices(c, s.getString("homeId"), t.getString("categoryKey"), (JSONObject) r).size();
            }
        }
        v.put("deviceCount", count);
        return v;
    }

    /**
     * A task as the sight's detail shows it: each range carries the base info of the task's category
     * (name, image, and in propertyDTOMap what the category can set, by identifier), from which the
     * scene page names the task's category and its actions, and its devices (displayDeviceInfos, "adding" or
     * "deleting" against the task's last config, configured), from which it tells that they changed.
     */
    static JSONObject shown(Cloud c, JSONObject task, JSONArray configured) {
        String categoryKey = task.getString("categoryKey");
        JSONObject category = Cloud.find(c.sightCategories, "categoryKey", categoryKey);
        JSONObject info = new JSONObject(true);
        info.put("categoryKey", categoryKey);
        info.put("categoryName", category == null ? null : category.getString("categoryName"));
        info.put("imageUrl", category == null ? null : category.getString("imageUrl"));
        JSONObject properties = new JSONObject(true);
        Object actions = c.handle("/living/home/task/taskaction/query", "1.0.0",
                java.util.Collections.singletonMap("categoryKey", categoryKey)).getData();
        for (Object a : (JSONArray) actions) {
            JSONObject action = (JSONObject) a;
            action.put("dataSpecsArray", action.remove("dataSpecsList"));
            properties.put(action.getString("identifier"), action);
        }
        info.put("propertyDTOMap", properties);
        JSONArray ranges = new JSONArray();
        for (Object r : task.getJSONArray("sightRelObjDTOList")) {
            JSONObject range = new JSONObject(true);
            range.putAll((JSONObject) r);
            range.put("deviceBaseInfo", info);
            range.put("displayDeviceInfos", displayDevices(c, rangeDevices(c, task.getString("homeId"), categoryKey, (JSONObject) r), configured, true));
            ranges.add(range);
        }
        task.put("sightRelObjDTOList", ranges);
        return task;
    }

    static JSONObject findTask(JSONObject s, String taskId) {
        return Cloud.need(Cloud.find(s.getJSONArray("tasks"), "taskId", taskId), "task");
    }

    /**
     * What the sight's devices are to take: each task's devices now (added), and the devices that took a
     * task (or a task deleted since) at the last config and that no task of the sight takes now (deleted).
     */
    static JSONArray config(Cloud c, JSONObject s) {
        JSONArray out = new JSONArray();
        List<Object> tasks = new ArrayList<>(s.getJSONArray("tasks"));
        // a device that one of the sight's tasks still takes keeps the scene
        List<String> taken = new ArrayList<>();
        for (Object o : tasks) {
            for (Object r : ((JSONObject) o).getJSONArray("sightRelObjDTOList")) {
                for (JSONObject d : rangeDevices(c, s.getString("homeId"), ((JSONObject) o).getString("categoryKey"), (JSONObject) r)) {
                    taken.add(d.getString("iotId"));
                }
            }
        }
        s.put(PROP_CHANGE, "CONFIG");
        s.put(OBJ_CHANGE, "CONFIG");
        JSONArray removed = (JSONArray) s.remove("removedTasks");
        if (removed != null) {
            tasks.addAll(removed);
        }
        for (Object o : tasks) {
            JSONObject t = (JSONObject) o;
            JSONObject v = new JSONObject(true);
            v.put("homeId", s.getString("homeId"));
            v.put("sightId", s.getString("sightId"));
            v.put("sightNumber", s.getIntValue("sightNumber"));
            v.put("taskId", t.getString("taskId"));
            v.put("categoryKey", t.getString("categoryKey"));
            v.put("targetProperties", t.getJSONObject("targetProperties"));
            JSONArray add = new JSONArray();
            List<String> ids = new ArrayList<>();
            for (Object r : t.getJSONArray("sightRelObjDTOList")) {
                for (JSONObject d : rangeDevices(c, s.getString("homeId"), t.getString("categoryKey"), (JSONObject) r)) {
                    add.add(deviceBaseInfo(d));
                    ids.add(d.getString("iotId"));
                }
            }
            v.put("addDeviceList", add);
            JSONArray delete = new JSONArray();
            JSONArray configured = t.getJSONArray("configuredIotIds");
            for (Object id : configured == null ? new JSONArray() : configured) {
                JSONObject d = c.device(String.valueOf(id));
                if (d != null && !taken.contains(d.getString("iotId"))) {
                    delete.add(deviceBaseInfo(d));
                }
            }
            v.put("deleteDeviceList", delete);
            t.put("configuredIotIds", ids);
            out.add(v);
        }
        return out;
    }

    static void register(final Cloud c) {
        c.route("/living/home/sight/list", p -> {
            JSONArray out = new JSONArray();
            for (JSONObject s : Cloud.where(c.sights, "homeId", p.getString("homeId"))) {
                out.add(summary(s));
            }
            return CloudResponse.ok(out);
        });
        c.route("/living/home/sight/create", p -> {
            Cloud.need(Cloud.find(c.homes, "homeId", p.getString("homeId")), "home");
            int number = 1;
            for (JSONObject s : Cloud.where(c.sights, "homeId", p.getString("homeId"))) {
                number = Math.max(number, s.getIntValue("sightNumber") + 1);
            }
            JSONObject s = new JSONObject(true);
            s.put("sightId", c.newId("sight"));
            s.put("homeId", p.getString("homeId"));
            s.put("name", p.getString("name"));
            s.put("sightNumber", number);
            s.put("tasks", new JSONArray());
            s.put(PROP_CHANGE, "EDIT");
            s.put(OBJ_CHANGE, "EDIT");
            c.sights.add(s);
            return CloudResponse.ok(summary(s));
        });
        c.route("/living/home/sight/update", p -> {
            JSONObject s = sight(c, p);
            if (p.getString("name") != null) {
                s.put("name", p.getString("name"));
            }
            if (p.getString("description") != null) {
                s.put("description", p.getString("description"));
            }
            return CloudResponse.ok(summary(s));
        });
        c.route("/living/home/sight/detail/query", p -> {
            JSONObject s = sight(c, p);
            JSONObject v = summary(s);
            JSONArray tasks = new JSONArray();
            for (Object t : s.getJSONArray("tasks")) {
                tasks.add(shown(c, task(c, s, (JSONObject) t), ((JSONObject) t).getJSONArray("configuredIotIds")));
            }
            v.put("sightGroupTaskList", tasks);
            return CloudResponse.ok(v);
        });
        c.route("/living/home/sight/task/create", p -> {
            JSONObject s = sight(c, p);
            JSONObject t = new JSONObject(true);
            t.put("taskId", c.newId("task"));
            t.put("taskName", p.getString("taskName"));
            t.put("categoryKey", p.getString("categoryKey"));
            t.put("targetProperties", p.getJSONObject("targetProperties"));
            t.put("sightRelObjDTOList", p.getJSONArray("sightRelObjDTOList") == null ? new JSONArray() : p.getJSONArray("sightRelObjDTOList"));
            s.getJSONArray("tasks").add(t);
            s.put(PROP_CHANGE, "EDIT");
            s.put(OBJ_CHANGE, "EDIT");
            return CloudResponse.ok(task(c, s, t));
        });
        c.route("/living/home/sight/task/update", p -> {
            JSONObject s = sight(c, p);
            JSONObject t = findTask(s, p.getString("taskId"));
            for (String k : new String[]{"taskName", "targetProperties", "sightRelObjDTOList"}) {
                if (p.get(k) != null) {
                    if (!k.equals("taskName") && !p.get(k).equals(t.get(k))) {
                        s.put(k.equals("targetProperties") ? PROP_CHANGE : OBJ_CHANGE, "EDIT");
                    }
                    t.put(k, p.get(k));
                }
            }
            return CloudResponse.ok(task(c, s, t));
        });
        c.route("/living/home/sight/task/delete", p -> {
            JSONObject s = sight(c, p);
            JSONObject t = findTask(s, p.getString("taskId"));
            s.getJSONArray("tasks").remove(t);
            // the devices that took it drop it at the next config
            t.put("sightRelObjDTOList", new JSONArray());
            if (s.getJSONArray("removedTasks") == null) {
                s.put("removedTasks", new JSONArray());
            }
            s.getJSONArray("removedTasks").add(t);
            s.put(OBJ_CHANGE, "EDIT");
            return CloudResponse.ok(true);
        });
        c.route("/living/home/sight/task/preview", p -> {
            JSONArray detail = new JSONArray();
            for (Object o : p.getJSONArray("sightRelObjDTOList")) {
                JSONObject range = (JSONObject) o;
                JSONObject v = new JSONObject(true);
                v.putAll(range);
                JSONArray infos = new JSONArray();
                for (JSONObject d : rangeDevices(c, p.getString("homeId"), null, range)) {
                    JSONObject info = deviceBaseInfo(d);
                    if ("DEVICE_CONTROL_GROUP".equals(range.getString("objRelType"))) {
                        JSONObject g = Cloud.find(c.groups, "controlGroupId", range.getJSONArray("objRelList").get(0));
                        info.put("groupAddress", g == null ? 0 : g.getIntValue("groupAddress"));
                    }
                    infos.add(info);
                }
                v.put("deviceBaseInfoList", infos);
                detail.add(v);
            }
            JSONObject data = new JSONObject();
            data.put("sightRelObjDetailDTOList", detail);
            return CloudResponse.ok(data);
        });
        c.route("/living/home/sight/get/config", p -> CloudResponse.ok(config(c, sight(c, p))));
        c.route("/living/home/sight/batchnotify", p -> {
            JSONArray out = new JSONArray();
            for (Object n : p.getJSONArray("sightNumberList")) {
                // a number no sight of the home has can't be notified; a known sight takes the
                // description (USED: bound to a switch key)
                boolean known = false;
                for (JSONObject s : Cloud.where(c.sights, "homeId", p.getString("homeId"))) {
                    if (String.valueOf(n).equals(s.getString("sightNumber"))) {
                        known = true;
                        s.put("description", p.getString("description"));
                    }
                }
                JSONObject r = new JSONObject(true);
                r.put("sceneNumber", n);
                r.put("errorCode", known ? 0 : 9201);
                out.add(r);
            }
            return CloudResponse.ok(out);
        });
        c.route("/living/home/sight/categories/query", p -> CloudResponse.ok(c.sightCategories));
        c.route("/living/home/device/categorydevice/query", p -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject d : Cloud.where(c.devices, "homeId", p.getString("homeId"))) {
                if (p.getString("categoryKey") != null && !p.getString("categoryKey").equals(categoryOf(c, d))) {
                    continue;
                }
                JSONObject v = c.deviceView(d);
                v.put("groupFlag", "0");
                v.put("selected", 0);
                // as the rooms and groups: "adding" when the task that the request names was
                // configured without this device it now takes, else "normal"
                v.put("status", displayDevices(c, java.util.Collections.singletonList(d),
                        configured(c, p, d.getString("iotId")), false).getJSONObject(0).getString("status"));
                list.add(v);
            }
            return CloudResponse.ok(Cloud.page(list, p, "content"));
        });
        c.route("/living/home/groups/query/bycategory", p -> {
            JSONArray out = new JSONArray();
            for (JSONObject g : Cloud.where(c.groups, "homeId", p.getString("homeId"))) {
                JSONObject product = c.product(g.getString("productKey"));
                String category = product == null ? null : product.getString("categoryKey");
                if (p.getString("categoryKey") != null && !p.getString("categoryKey").equals(category)) {
                    continue;
                }
                JSONObject v = new JSONObject(true);
                v.put("groupId", g.getString("controlGroupId"));
                v.put("groupName", g.getString("name"));
                v.put("categoryKey", category);
                v.put("deviceCount", g.getJSONArray("iotIdList").size());
                v.put("selected", 0);
                JSONObject range = new JSONObject();
                range.put("objRelType", "DEVICE_CONTROL_GROUP");
                range.put("objRelList", new JSONArray(java.util.Collections.singletonList(g.getString("controlGroupId"))));
                v.put("displayDeviceInfoList", displayDevices(c, rangeDevices(c, p.getString("homeId"), null, range), configured(c, p, g.getString("controlGroupId")), false));
                out.add(v);
            }
            return CloudResponse.ok(out);
        });
        c.route("/living/home/room/categoryroom/query", p -> {
            JSONArray out = new JSONArray();
            for (JSONObject r : HomeApi.sortedRooms(c, p.getString("homeId"))) {
                JSONObject range = new JSONObject();
                range.put("objRelType", "ROOM");
                range.put("objRelList", new JSONArray(java.util.Collections.singletonList(r.getString("roomId"))));
                List<JSONObject> members = rangeDevices(c, p.getString("homeId"), p.getString("categoryKey"), range);
                int count = members.size();
                JSONObject v = new JSONObject(true);
                v.put("roomId", r.getString("roomId"));
                v.put("roomName", r.getString("name"));
                v.put("categoryKey", p.getString("categoryKey"));
                v.put("deviceCount", count);
                v.put("selected", 0);
                v.put("displayDeviceInfoList", displayDevices(c, members, configured(c, p, r.getString("roomId")), false));
                out.add(v);
            }
            return CloudResponse.ok(out);
        });
        c.route("/living/home/task/taskaction/query", p -> {
            JSONArray out = new JSONArray();
            for (Object o : c.products) {
                JSONObject product = (JSONObject) o;
                if (!product.getString("categoryKey").equals(p.getString("categoryKey"))) {
                    continue;
                }
                for (Object prop : product.getJSONArray("properties")) {
                    JSONObject pr = (JSONObject) prop;
                    JSONObject v = new JSONObject(true);
                    v.put("identifier", pr.getString("identifier"));
                    v.put("name", pr.getString("name"));
                    v.put("dataType", pr.getString("dataType"));
                    v.put("taskId", p.getString("taskId"));
                    JSONObject specs = new JSONObject(true);
                    for (String k : new String[]{"min", "max", "step", "unit"}) {
                        specs.put(k, pr.get(k));
                    }
                    specs.put("dataType", pr.getString("dataType"));
                    v.put("dataSpecs", specs);
                    if ("BOOL".equals(pr.getString("dataType"))) {
                        JSONArray values = new JSONArray();
                        for (int n = 0; n < 2; n++) {
                            JSONObject value = new JSONObject(true);
                            value.put("name", n == 0 ? "Off" : "On");
                            value.put("value", n);
                            value.put("dataType", "BOOL");
                            values.add(value);
                        }
                        v.put("dataSpecsList", values);
                    }
                    out.add(v);
                }
                break;
            }
            return CloudResponse.ok(out);
        });
    }
}
