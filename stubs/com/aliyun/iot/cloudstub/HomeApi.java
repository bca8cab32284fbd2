// Stand-in for the IoT cloud's home, room, device binding and control group APIs (part of Cloud).
package com.aliyun.iot.cloudstub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

final class HomeApi {
    private HomeApi() {
    }

    static JSONObject homeView(Cloud c, JSONObject home) {
        JSONObject v = new JSONObject(true);
        v.putAll(home);
        List<JSONObject> devices = Cloud.where(c.devices, "homeId", home.getString("homeId"));
        int online = 0;
        for (JSONObject d : devices) {
            if (d.getIntValue("status") == 1) {
                online++;
            }
        }
        v.put("roomCnt", Cloud.where(c.rooms, "homeId", home.getString("homeId")).size());
        v.put("deviceCnt", devices.size());
        v.put("deviceOnlineCnt", online);
        return v;
    }

    static JSONObject roomView(Cloud c, JSONObject room) {
        JSONObject v = new JSONObject(true);
        v.putAll(room);
        v.put("roomName", room.getString("name"));
        List<JSONObject> devices = Cloud.where(c.devices, "roomId", room.getString("roomId"));
        int online = 0;
        for (JSONObject d : devices) {
            if (d.getIntValue("status") == 1) {
                online++;
            }
        }
        v.put("deviceCnt", devices.size());
        v.put("deviceOnlineCnt", online);
        return v;
    }

    static List<JSONObject> sortedRooms(Cloud c, String homeId) {
        List<JSONObject> list = Cloud.where(c.rooms, "homeId", homeId);
        list.sort(Comparator.comparingInt(r -> r.getIntValue("order")));
        return list;
    }

    static JSONObject groupView(Cloud c, JSONObject g) {
        JSONObject v = new JSONObject(true);
        v.putAll(g);
        v.put("elementId", g.getString("controlGroupId"));
        v.put("elementType", "CONTROL_GROUP");
        List<String> ids = g.getJSONArray("iotIdList").toJavaList(String.class);
        int online = 0;
        for (String id : ids) {
            JSONObject d = c.device(id);
            if (d != null && d.getIntValue("status") == 1) {
                online++;
            }
        }
        v.put("deviceCnt", ids.size());
        v.put("deviceOnlineCnt", online);
        if (online == 0 && !ids.isEmpty()) {
            // no member online: the group is invalid, as the app marks it when its last one drops off
            v.put("controlGroupStatus", "INVALID");
        }
        JSONObject product = c.product(g.getString("productKey"));
        v.put("protocol", product == null ? null : product.getString("protocol"));
        v.put("productImage", Cloud.imageOf(product));
        JSONObject master = ids.isEmpty() ? null : c.device(ids.get(0));
        v.put("masterDeviceIotId", master == null ? null : master.getString("iotId"));
        v.put("propertyList", master == null ? new JSONArray() : c.deviceView(master).getJSONArray("propertyList"));
        return v;
    }

    /** A mesh group's pre-update for these devices: each device is to subscribe to the group's address. */
    static JSONObject meshPreUpdate(Cloud c, JSONObject g, JSONArray iotIds) {
        JSONObject data = new JSONObject();
        data.put("controlGroupId", g.getString("controlGroupId"));
        data.put("iotIdList", iotIds);
        JSONObject product = c.product(g.getString("productKey"));
        data.put("protocol", product == null ? null : product.getString("protocol"));
        JSONObject subscriptions = new JSONObject(true);
        for (Object iotId : iotIds) {
            JSONObject subscription = new JSONObject(true);
            subscription.put("groupAddr", g.getIntValue("groupAddress"));
            JSONArray list = new JSONArray();
            list.add(subscription);
            subscriptions.put(String.valueOf(iotId), list);
        }
        data.put("preUpdateIotIdMap", subscriptions);
        return data;
    }

    /** The group's member devices that the cloud has. */
    static List<JSONObject> members(Cloud c, JSONObject g) {
        List<JSONObject> list = new ArrayList<>();
        for (String id : g.getJSONArray("iotIdList").toJavaList(String.class)) {
            JSONObject d = c.device(id);
            if (d != null) {
                list.add(d);
            }
        }
        return list;
    }

    /** Unbinds a device: it leaves the account and the control groups it was in. */
    static void unbind(Cloud c, JSONObject d) {
        c.devices.remove(d);
        for (Object g : c.groups) {
            ((JSONObject) g).getJSONArray("iotIdList").remove(d.getString("iotId"));
        }
    }

    static void reorder(List<JSONObject> list, JSONObject moved, int target, String orderKey) {
        list.remove(moved);
        list.add(Math.max(0, Math.min(target, list.size())), moved);
        for (int i = 0; i < list.size(); i++) {
            list.get(i).put(orderKey, i);
        }
    }

    static void register(final Cloud c) {
        // ---- homes
        c.route("/living/home/query", p -> {
            List<JSONObject> list = new ArrayList<>();
            for (Object o : c.homes) {
                list.add(homeView(c, (JSONObject) o));
            }
            return CloudResponse.ok(Cloud.page(list, p, "data"));
        });
        c.route("/living/home/get", p -> CloudResponse.ok(homeView(c,
                Cloud.need(Cloud.find(c.homes, "homeId", p.getString("homeId")), "home"))));
        c.route("/living/home/create", p -> {
            JSONObject home = new JSONObject(true);
            home.put("homeId", c.newId("home"));
            home.put("name", p.getString("name"));
            home.put("locationId", p.getString("locationId"));
            home.put("myRole", "ADMIN");
            home.put("currentHome", c.homes.isEmpty());
            home.put("createMillis", System.currentTimeMillis());
            c.homes.add(home);
            if ("1.1.0".equals(c.version)) {
                // 1.1.0 (the app's IoTApiManager.createHome) answers the new home's id itself
                return CloudResponse.ok(home.getString("homeId"));
            }
            JSONObject data = new JSONObject();
            data.put("homeId", home.getString("homeId"));
            return CloudResponse.ok(data);
        });
        c.route("/living/home/update", p -> {
            JSONObject home = Cloud.need(Cloud.find(c.homes, "homeId", p.getString("homeId")), "home");
            for (String k : new String[]{"name", "locationId", "address"}) {
                if (p.containsKey(k)) {
                    home.put(k, p.get(k));
                }
            }
            // a home moved to a known location is in its country, province and city
            JSONObject location = p.containsKey("locationId") ? Cloud.find(c.locations, "locationId", p.getString("locationId")) : null;
            if (location != null) {
                home.put("country", location.getString("countryName"));
                home.put("province", location.getString("administrativeAreaName"));
                home.put("city", location.getString("cityName"));
            }
            return CloudResponse.ok(null);
        });
        c.route("/living/home/delete", p -> {
            JSONObject home = Cloud.need(Cloud.find(c.homes, "homeId", p.getString("homeId")), "home");
            // the home goes with its rooms and devices (the detail page confirms this before it asks)
            c.homes.remove(home);
            for (JSONObject d : Cloud.where(c.devices, "homeId", home.getString("homeId"))) {
                unbind(c, d);
            }
            c.rooms.removeAll(Cloud.where(c.rooms, "homeId", home.getString("homeId")));
            return CloudResponse.ok(null);
        });
        c.route("/living/home/current/update", p -> {
            JSONObject home = Cloud.need(Cloud.find(c.homes, "homeId", p.getString("homeId")), "home");
            for (Object o : c.homes) {
                ((JSONObject) o).put("currentHome", o == home);
            }
            return CloudResponse.ok(null);
        });
        // ---- devices of a home
        c.route("/living/home/device/query", p -> {
            // a query without a home (the room pages' device choosers) lists the current home's devices
            List<JSONObject> list = Cloud.where(c.devices, "homeId", p.getString("homeId") != null ? p.getString("homeId") : BindApi.homeOf(c, p));
            String excluded = p.getString("excludedRoomId") != null ? p.getString("excludedRoomId") : p.getString("exculdeRoomId");
            // boundControlGroup false: only the devices that are in no control group
            List<Object> grouped = new ArrayList<>();
            for (Object g : c.groups) {
                grouped.addAll(((JSONObject) g).getJSONArray("iotIdList"));
            }
            Iterator<JSONObject> it = list.iterator();
            while (it.hasNext()) {
                JSONObject d = it.next();
                if (excluded != null && excluded.equals(d.getString("roomId"))
                        || p.getString("productKey") != null && !p.getString("productKey").equals(d.getString("productKey"))
                        || Boolean.FALSE.equals(p.getBoolean("boundControlGroup")) && grouped.contains(d.getString("iotId"))) {
                    it.remove();
                }
            }
            List<JSONObject> views = c.deviceViews(list, p);
            // a query naming no propertyIdentifiers (the group edit page's devices not in a group) lists no properties
            if (p.getJSONArray("propertyIdentifiers") == null) views.forEach(v -> v.put("propertyList", new JSONArray()));
            return CloudResponse.ok(Cloud.page(views, p, "data"));
        });
        c.route("/living/home/element/query", p -> {
            String homeId = p.getString("homeId");
            String type = p.getString("elementType");
            List<JSONObject> list = new ArrayList<>();
            if (type == null || "DEVICE".equals(type)) {
                list.addAll(c.deviceViews(Cloud.where(c.devices, "homeId", homeId), p));
            }
            if (type == null || "CONTROL_GROUP".equals(type)) {
                for (JSONObject g : Cloud.where(c.groups, "homeId", homeId)) {
                    list.add(groupView(c, g));
                }
            }
            return CloudResponse.ok(Cloud.page(list, p, "data"));
        });
        c.route("/living/home/device/reorder", p -> {
            List<JSONObject> list = Cloud.where(c.devices, "homeId", p.getString("homeId"));
            JSONObject d = Cloud.need(c.device(p.getString("iotId")), "device");
            c.devices.removeAll(list);
            reorder(list, d, p.getIntValue("targetOrder"), "order");
            c.devices.addAll(list);
            return CloudResponse.ok(null);
        });
        c.route("/uc/setDeviceNickName", p -> {
            Cloud.need(c.device(p.getString("iotId")), "device").put("nickName", p.getString("nickName"));
            return CloudResponse.ok(null);
        });
        c.route("/uc/unbindAccountAndDev", p -> {
            unbind(c, Cloud.need(c.device(p.getString("iotId")), "device"));
            return CloudResponse.ok(null);
        });
        c.route("/uc/batch/accountanddev/unbind", p -> {
            // the answer lists the devices that could not be unbound and the mesh nodes of the unbound
            // mesh devices (for the app to reset); each unbound one is told on the event topic
            JSONArray failed = new JSONArray();
            JSONArray meshNodes = new JSONArray();
            for (Object o : p.getJSONArray("unbindAccountAndDevRequestList")) {
                String iotId = ((JSONObject) o).getString("iotId");
                JSONObject d = c.device(iotId);
                if (d == null) {
                    JSONObject r = new JSONObject();
                    r.put("code", 9201);
                    r.put("message", "device not found");
                    r.put("data", iotId);
                    failed.add(r);
                    continue;
                }
                for (meshsdk.MeshNetwork.Node node : meshsdk.MeshNetwork.getInstance().getNodes()) {
                    if (iotId.equals(node.iotId) && d.getString("mac") != null) {
                        // a mesh device's name is its MAC without colons, which the app matches
                        JSONObject info = new JSONObject(true);
                        info.put("mac", d.getString("mac").replace(":", ""));
                        info.put("primaryUnicastAddress", node.address);
                        meshNodes.add(info);
                    }
                }
                unbind(c, d);
                JSONObject value = new JSONObject(true);
                value.put("operation", "Unbind");
                value.put("owned", 1);
                value.put("iotId", iotId);
                JSONObject event = new JSONObject(true);
                event.put("iotId", iotId);
                event.put("identifier", "awss.BindNotify");
                event.put("value", value);
                c.push(Cloud.TOPIC_EVENT, event);
            }
            JSONObject result = new JSONObject(true);
            result.put("failedList", failed);
            result.put("meshNodeInfoList", meshNodes);
            return CloudResponse.ok(result);
        });
        c.route("/uc/listBindingByAccount", p -> {
            // the account's bindings outside its homes: the devices shared with it (owned 0)
            List<JSONObject> list = c.deviceViews(Cloud.where(c.devices, "owned", 0), p);
            return CloudResponse.ok(Cloud.page(list, p, "data"));
        });
        // a shared device dragged to another place among the devices shared with the account
        c.route("/living/user/device/shared/reorder", p -> {
            List<JSONObject> list = Cloud.where(c.devices, "owned", 0);
            JSONObject d = Cloud.need(c.device(p.getString("iotId")), "device");
            c.devices.removeAll(list);
            reorder(list, d, p.getIntValue("targetOrder"), "order");
            c.devices.addAll(list);
            return CloudResponse.ok(null);
        });
        // the account's binding of one device: the device as the lists show it (product key, owner ...)
        c.route("/uc/getByAccountAndDev", p -> CloudResponse.ok(c.deviceView(Cloud.need(c.device(p.getString("iotId")), "device"))));
        c.route("/subdevices/list", p -> {
            Cloud.need(c.device(p.getString("iotId")), "gateway");
            // each sub-device's picture is its product's, under the key the sub-device list names it (image)
            List<JSONObject> subDevices = c.deviceViews(Cloud.where(c.devices, "gatewayIotId", p.getString("iotId")));
            for (JSONObject v : subDevices) {
                v.put("image", v.getString("productImage"));
            }
            return CloudResponse.ok(Cloud.page(subDevices, p, "data"));
        });
        // The search is a case-insensitive substring match on the seeded locations' locationName
        // and cityName only, and an absent queryPattern matches every seeded location. A real
        // location search is not limited to a fixed seed list.
        c.route("/living/scene/weather/location/query", p -> {
            JSONArray out = new JSONArray();
            String pattern = p.getString("queryPattern") == null ? "" : p.getString("queryPattern").toLowerCase(java.util.Locale.ROOT);
            for (Object o : c.locations) {
                JSONObject l = (JSONObject) o;
                if (l.getString("locationName").toLowerCase(java.util.Locale.ROOT).contains(pattern) || l.getString("cityName").toLowerCase(java.util.Locale.ROOT).contains(pattern)) {
                    out.add(l);
                }
            }
            return CloudResponse.ok(out);
        });
        // Only the seeded locations can be answered: the one with the smallest sum of squared
        // latitude and longitude differences in degrees is picked, with no great-circle distance.
        // A real location service resolves arbitrary coordinates instead. With an empty location
        // list, the answer is a "location not found" error.
        c.route("/living/scene/weather/location/get", p -> {
            JSONObject nearest = null;
            double best = Double.MAX_VALUE;
            for (Object o : c.locations) {
                JSONObject l = (JSONObject) o;
                double d = Math.pow(l.getDoubleValue("latitude") - p.getDoubleValue("latitude"), 2)
                        + Math.pow(l.getDoubleValue("longitude") - p.getDoubleValue("longitude"), 2);
                if (d < best) {
                    best = d;
                    nearest = l;
                }
            }
            return CloudResponse.ok(Cloud.need(nearest, "location"));
        });
        // Current weather here is whatever weather object the seed stores with the location, so
        // repeated calls give the same readings and a location with no stored weather gives null,
        // unlike a live weather service whose readings follow the actual conditions.
        c.route("/living/weather/current/get", p -> {
            JSONObject l = Cloud.need(Cloud.find(c.locations, "locationId", p.getString("locationId")), "location");
            return CloudResponse.ok(l.getJSONObject("weather"));
        });
        // ---- rooms
        c.route("/living/home/room/query", p -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject r : sortedRooms(c, p.getString("homeId"))) {
                list.add(roomView(c, r));
            }
            return CloudResponse.ok(Cloud.page(list, p, "data"));
        });
        c.route("/living/home/room/get", p -> {
            JSONObject room = Cloud.need(Cloud.find(c.rooms, "roomId", p.getString("roomId")), "room");
            if (!room.getString("homeId").equals(p.getString("homeId"))) {
                return CloudResponse.error(29004, "room " + p.getString("roomId") + " is not in home " + p.getString("homeId"));
            }
            return CloudResponse.ok(roomView(c, room));
        });
        c.route("/living/home/room/create", p -> {
            Cloud.need(Cloud.find(c.homes, "homeId", p.getString("homeId")), "home");
            JSONObject room = new JSONObject(true);
            room.put("roomId", c.newId("room"));
            room.put("homeId", p.getString("homeId"));
            room.put("name", p.getString("name"));
            room.put("backgroudImage", p.getString("backgroudImage"));
            // after the home's last room (orders keep the gaps a deleted room leaves)
            List<JSONObject> existing = sortedRooms(c, p.getString("homeId"));
            room.put("order", existing.isEmpty() ? 0 : existing.get(existing.size() - 1).getIntValue("order") + 1);
            room.put("createMillis", System.currentTimeMillis());
            c.rooms.add(room);
            return CloudResponse.ok(room.getString("roomId"));
        });
        c.route("/living/home/room/update", p -> {
            JSONObject room = Cloud.need(Cloud.find(c.rooms, "roomId", p.getString("roomId")), "room");
            if (p.getString("name") != null) {
                room.put("name", p.getString("name"));
            }
            if (p.getString("backgroudImage") != null) {
                room.put("backgroudImage", p.getString("backgroudImage"));
            }
            return CloudResponse.ok(null);
        });
        c.route("/living/home/room/delete", p -> {
            JSONObject room = Cloud.need(Cloud.find(c.rooms, "roomId", p.getString("roomId")), "room");
            c.rooms.remove(room);
            for (JSONObject d : Cloud.where(c.devices, "roomId", room.getString("roomId"))) {
                d.remove("roomId");
            }
            return CloudResponse.ok(null);
        });
        c.route("/living/home/room/reorder", p -> {
            List<JSONObject> list = sortedRooms(c, p.getString("homeId"));
            JSONObject room = Cloud.need(Cloud.find(c.rooms, "roomId", p.getString("roomId")), "room");
            if (!list.contains(room)) {
                return CloudResponse.error(29004, "room is not in home " + p.getString("homeId"));
            }
            reorder(list, room, p.getIntValue("targetOrder"), "order");
            return CloudResponse.ok(null);
        });
        c.route("/living/home/room/order/refresh", p -> {
            JSONArray ids = p.getJSONArray("roomIdList");
            for (int i = 0; i < ids.size(); i++) {
                Cloud.need(Cloud.find(c.rooms, "roomId", ids.getString(i)), "room").put("order", i);
            }
            return CloudResponse.ok(null);
        });
        c.route("/living/home/room/device/query", p -> {
            JSONObject room = Cloud.need(Cloud.find(c.rooms, "roomId", p.getString("roomId")), "room");
            List<JSONObject> devices = Cloud.where(c.devices, "roomId", room.getString("roomId"));
            devices.sort(Comparator.comparingInt(d -> d.getIntValue("roomOrder")));
            return CloudResponse.ok(Cloud.page(c.deviceViews(devices, p), p, "data"));
        });
        c.route("/living/home/room/device/full/update", p -> {
            JSONObject room = Cloud.need(Cloud.find(c.rooms, "roomId", p.getString("roomId")), "room");
            if (!room.getString("homeId").equals(p.getString("homeId"))) {
                return CloudResponse.error(29004, "room is not in home " + p.getString("homeId"));
            }
            List<String> ids = p.getJSONArray("iotIdList").toJavaList(String.class);
            for (JSONObject d : Cloud.where(c.devices, "roomId", room.getString("roomId"))) {
                if (!ids.contains(d.getString("iotId"))) {
                    d.remove("roomId");
                }
            }
            List<JSONObject> ordered = new ArrayList<>();
            for (String id : ids) {
                JSONObject device = Cloud.need(c.device(id), "device");
                device.put("roomId", room.getString("roomId"));
                ordered.add(device);
            }
            // the room's devices are listed in the order given; the home's devices keep their own order
            for (int i = 0; i < ordered.size(); i++) {
                ordered.get(i).put("roomOrder", i);
            }
            return CloudResponse.ok(null);
        });
        // ---- control groups
        c.route("/living/home/controlgroup/create", p -> {
            JSONObject g = new JSONObject(true);
            g.put("controlGroupId", c.newId("group"));
            g.put("homeId", p.getString("homeId"));
            g.put("name", p.getString("name"));
            g.put("productKey", p.getString("productKey"));
            g.put("iotIdList", p.getJSONArray("iotIdList") == null ? new JSONArray() : p.getJSONArray("iotIdList"));
            g.put("controlGroupStatus", "NORMAL");
            JSONObject product = c.product(g.getString("productKey"));
            boolean mesh = product != null && "ble-mesh".equals(product.getString("protocol"));
            if (mesh) {
                // a mesh group gets the next free group address, which its lights are to subscribe to
                int address = 0xC000;
                for (Object o : c.groups) {
                    address = Math.max(address, ((JSONObject) o).getIntValue("groupAddress"));
                }
                g.put("groupAddress", address + 1);
            }
            c.groups.add(g);
            JSONObject data = mesh ? meshPreUpdate(c, g, g.getJSONArray("iotIdList")) : new JSONObject();
            data.put("controlGroupId", g.getString("controlGroupId"));
            return CloudResponse.ok(data);
        });
        // a group that is gone answers no data (the group list then takes it off)
        c.route("/living/home/controlgroup/get", p -> {
            JSONObject g = Cloud.find(c.groups, "controlGroupId", p.getString("controlGroupId"));
            return CloudResponse.ok(g == null ? null : groupView(c, g));
        });
        c.route("/living/home/controlgroup/update", p -> {
            Cloud.need(Cloud.find(c.groups, "controlGroupId", p.getString("controlGroupId")), "control group")
                    .put("name", p.getString("name"));
            return CloudResponse.ok(null);
        });
        c.route("/living/home/controlgroup/device/full/update", p -> {
            Cloud.need(Cloud.find(c.groups, "controlGroupId", p.getString("controlGroupId")), "control group")
                    .put("iotIdList", p.getJSONArray("iotIdList"));
            return CloudResponse.ok(null);
        });
        c.route("/living/home/controlgroup/mesh/preupdate", p -> {
            JSONObject g = Cloud.need(Cloud.find(c.groups, "controlGroupId", p.getString("controlGroupId")), "control group");
            return CloudResponse.ok(meshPreUpdate(c, g, p.getJSONArray("iotIdList")));
        });
        c.route("/living/home/controlgroup/batch/delete", p -> {
            for (Object id : p.getJSONArray("controlGroupIdList")) {
                c.groups.remove(Cloud.find(c.groups, "controlGroupId", id));
            }
            return CloudResponse.ok(null);
        });
        c.route("/living/home/controlgroup/reorder", p -> {
            List<JSONObject> list = Cloud.where(c.groups, "homeId", p.getString("homeId"));
            JSONObject g = Cloud.need(Cloud.find(c.groups, "controlGroupId", p.getString("controlGroupId")), "control group");
            c.groups.removeAll(list);
            reorder(list, g, p.getIntValue("targetOrder"), "order");
            c.groups.addAll(list);
            return CloudResponse.ok(null);
        });
        c.route("/living/home/controlgroup/device/query", p -> {
            JSONObject g = Cloud.need(Cloud.find(c.groups, "controlGroupId", p.getString("controlGroupId")), "control group");
            return CloudResponse.ok(Cloud.page(c.deviceViews(members(c, g), p), p, "data"));
        });
        // a control group's local group (local channel control): given on the first ask, kept with the group
        c.route("/living/home/controlgroup/localcontrolinfo/get", p -> {
            JSONObject g = Cloud.need(Cloud.find(c.groups, "controlGroupId", p.getString("controlGroupId")), "control group");
            if (g.getString("localGroupId") == null) {
                g.put("localGroupId", c.newId("localgroup"));
            }
            JSONObject data = new JSONObject();
            data.put("localGroupId", g.getString("localGroupId"));
            return CloudResponse.ok(data);
        });
        c.route("/living/alcs/localgroup/device/query", p -> {
            JSONObject g = Cloud.need(Cloud.find(c.groups, "localGroupId", p.getString("localGroupId")), "local group");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject d : members(c, g)) {
                JSONObject item = new JSONObject(true);
                item.put("iotId", d.getString("iotId"));
                list.add(item);
            }
            return CloudResponse.ok(Cloud.page(list, p, "items"));
        });
        c.route("/living/home/controlgroup/product/query", p -> {
            List<JSONObject> list = new ArrayList<>();
            for (Object o : c.products) {
                JSONObject product = (JSONObject) o;
                for (JSONObject d : Cloud.where(c.devices, "homeId", p.getString("homeId"))) {
                    if (product.getString("productKey").equals(d.getString("productKey"))) {
                        JSONObject v = new JSONObject(true);
                        v.putAll(product);
                        v.remove("properties");
                        v.put("productIcon", Cloud.imageOf(product));
                        list.add(v);
                        break;
                    }
                }
            }
            return CloudResponse.ok(Cloud.page(list, p, "data"));
        });
    }
}
