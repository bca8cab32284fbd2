// Stand-in for the IoT cloud (API gateway, account binding, thing model, mesh sights) that the
// app's API clients reach. One in-process cloud keeps homes, rooms, devices, control groups,
// scenes/automations, mesh sights and device properties in memory, seeded from seed.json beside
// this file. What one call creates or changes, the next call lists; a property set is pushed back
// on /app/down/thing/properties (and taken into the device shadow's kept properties; a status push
// into the mesh status table's cloud status); an unknown path answers an error.
package com.aliyun.iot.cloudstub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.tmp.device.deviceshadow.DeviceShadowMgr;
import com.aliyun.alink.linksdk.tmp.device.deviceshadow.MeshManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class Cloud {
    public static final String APP_KEY_PREFIX = "cloudstub-appkey-";
    public static final String TOPIC_PROPERTIES = "/app/down/thing/properties";
    public static final String TOPIC_STATUS = "/app/down/thing/status";
    public static final String TOPIC_EVENT = "/app/down/_thing/event/notify";
    static final String SEED = "com/aliyun/iot/cloudstub/seed.json";

    /** Receives the pushes the cloud sends down (topic and JSON payload). */
    public interface PushListener {
        void onPush(String topic, String payload);
    }

    interface Route {
        CloudResponse answer(JSONObject p);
    }

    private static Cloud instance;

    public static synchronized Cloud get() {
        if (instance == null) {
            instance = new Cloud(readSeed());
        }
        return instance;
    }

    /** Starts over from the seed (a fresh cloud, as on a new start of the app). */
    public static synchronized Cloud reset() {
        instance = new Cloud(readSeed());
        return instance;
    }

    private final AtomicInteger ids = new AtomicInteger(100);
    final JSONArray homes;
    final JSONArray rooms;
    final JSONArray products;
    /** Plugin pages (such as feed_back) that the router names by their name, as it names a product's panel. */
    final JSONObject plugins;
    final JSONArray devices;
    final JSONArray groups;
    final JSONArray scenes = new JSONArray();
    final JSONArray sights = new JSONArray();
    final JSONArray sightCategories;
    final JSONArray messages;
    final JSONArray locations;
    final JSONObject pushDevices = new JSONObject();
    final JSONObject enrolleeTokens = new JSONObject();
    final JSONObject loginMacs = new JSONObject();
    final JSONArray feedbacks = new JSONArray();
    final JSONArray deviceFiles = new JSONArray();
    final JSONArray channelLogs = new JSONArray();
    final JSONArray firmwares;
    int autoUpload;
    private final Map<String, Route> routes = new HashMap<>();
    String boundToken;
    /** The API version of the call being answered (for a route whose answer differs by version). */
    String version;
    private final List<PushListener> listeners = new CopyOnWriteArrayList<>();

    Cloud(JSONObject seed) {
        homes = array(seed, "homes");
        rooms = array(seed, "rooms");
        products = array(seed, "products");
        plugins = seed.getJSONObject("plugins");
        devices = array(seed, "devices");
        groups = array(seed, "groups");
        sightCategories = array(seed, "sightCategories");
        messages = array(seed, "messages");
        locations = array(seed, "locations");
        firmwares = array(seed, "firmwares");
        HomeApi.register(this);
        SceneApi.register(this);
        SightApi.register(this);
        ThingApi.register(this);
        MtopApi.register(this);
        RouterApi.register(this);
        ProductApi.register(this);
        BindApi.register(this);
        LogApi.register(this);
        OtaApi.register(this);
        route("/app/channel/bindAccount", p -> {
            if (p.getString("iotToken") == null || p.getString("iotToken").isEmpty()) {
                return CloudResponse.error(401, "iotToken missing");
            }
            boundToken = p.getString("iotToken");
            return CloudResponse.ok("bound");
        });
        // the app's own account (openId) signs in to the IoT cloud: a new IoT token for its identity
        route("/living/account/login/thirdaccount", p -> {
            if (p.getString("openId") == null || p.getString("openId").isEmpty()) {
                return CloudResponse.error(401, "openId missing");
            }
            JSONObject credential = new JSONObject(true);
            credential.put("identity", "identity-" + p.getString("openId"));
            credential.put("iotToken", newId("iottoken"));
            credential.put("iotTokenExpire", 72000);
            credential.put("refreshToken", newId("refreshtoken"));
            credential.put("refreshTokenExpire", 720000);
            return CloudResponse.ok(credential);
        });
    }

    private static JSONArray array(JSONObject o, String key) {
        JSONArray a = o.getJSONArray(key);
        return a == null ? new JSONArray() : a;
    }

    static JSONObject readSeed() {
        InputStream in = Cloud.class.getClassLoader() == null ? null
                : Cloud.class.getClassLoader().getResourceAsStream(SEED);
        try {
            if (in == null) {
                File f = new File(System.getProperty("user.dir"), "stubs/" + SEED);
                if (!f.exists()) {
                    return new JSONObject();
                }
                in = new FileInputStream(f);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            return JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            return new JSONObject();
        }
    }

    /** A device being added tells the cloud the token the app will bind it with (device side). */
    public synchronized void deviceReportsToken(String productKey, String deviceName, String token) {
        enrolleeTokens.put(productKey + "/" + deviceName, token);
    }

    /** A Bluetooth device logging in through the phone (Breeze) names its MAC (device side). */
    public synchronized void deviceLogsIn(String productKey, String deviceName, String mac) {
        loginMacs.put(productKey + "/" + deviceName, mac);
    }

    void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Answers one API call. */
    public synchronized CloudResponse handle(String path, String version, Map<String, ?> params) {
        if (path != null && !path.startsWith("/") && !path.contains(":")) {
            path = "/" + path;
        }
        Route route = routes.get(path);
        JSONObject p = new JSONObject();
        String[] sys = path != null && path.startsWith("mqtt:/sys/") ? path.split("/", 5) : null;
        if (route == null && sys != null && sys.length == 5) {
            // a device topic /sys/{productKey}/{deviceName}/...: the route of its pattern
            route = routes.get("mqtt:/sys/{productKey}/{deviceName}/" + sys[4]);
            p.put("productKey", sys[2]);
            p.put("deviceName", sys[3]);
        }
        if (route == null) {
            return CloudResponse.error(404, "API not found: " + path);
        }
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                Object value = JSON.toJSON(e.getValue());
                // as sent over the wire: beans inside a JSON array or object become JSON too
                p.put(e.getKey(), value instanceof JSON ? JSON.parse(((JSON) value).toJSONString()) : value);
            }
        }
        this.version = version;
        try {
            return route.answer(p);
        } catch (IllegalStateException e) {
            return CloudResponse.error(9201, e.getMessage());
        } catch (RuntimeException e) {
            return CloudResponse.error(460, "bad request to " + path + ": " + e);
        }
    }

    public void subscribe(PushListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unsubscribe(PushListener listener) {
        listeners.remove(listener);
    }

    void push(String topic, JSONObject payload) {
        deliver(topic, payload.toJSONString());
    }

    /** Delivers a downstream message (JSON payload) on its topic to the device shadow and the subscribers. */
    public void deliver(String topic, String payload) {
        if (TOPIC_PROPERTIES.equals(topic)) {
            DeviceShadowMgr.getInstance().takePushedProps(payload);
        } else if (TOPIC_STATUS.equals(topic)) {
            MeshManager.getInstance().takePushedStatus(payload);
        }
        for (PushListener l : listeners) {
            l.onPush(topic, payload);
        }
    }

    String newId(String prefix) {
        return prefix + "-" + ids.incrementAndGet();
    }

    // ---- lookups shared by the API groups

    static JSONObject find(JSONArray list, String key, Object value) {
        if (value == null) {
            return null;
        }
        for (Object o : list) {
            JSONObject j = (JSONObject) o;
            if (value.toString().equals(j.getString(key))) {
                return j;
            }
        }
        return null;
    }

    static List<JSONObject> where(JSONArray list, String key, Object value) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : list) {
            JSONObject j = (JSONObject) o;
            if (value == null || value.toString().equals(j.getString(key))) {
                out.add(j);
            }
        }
        return out;
    }

    static JSONObject need(JSONObject o, String what) {
        if (o == null) {
            throw new IllegalArgumentException(what + " not found");
        }
        return o;
    }

    /** One page of a list, in the shape {total, pageNo, pageSize, data}. */
    static JSONObject page(Collection<JSONObject> all, JSONObject p, String listKey) {
        int pageNo = Math.max(1, p.getIntValue("pageNo") == 0 ? p.getIntValue("pageNum") : p.getIntValue("pageNo"));
        int pageSize = p.getIntValue("pageSize") <= 0 ? 20 : p.getIntValue("pageSize");
        List<JSONObject> list = new ArrayList<>(all);
        JSONArray data = new JSONArray();
        for (int i = (pageNo - 1) * pageSize; i < list.size() && i < pageNo * pageSize; i++) {
            data.add(list.get(i));
        }
        JSONObject o = new JSONObject(true);
        o.put("total", list.size());
        o.put("pageNo", pageNo);
        o.put("pageSize", pageSize);
        o.put(listKey, data);
        return o;
    }

    JSONObject product(String productKey) {
        return find(products, "productKey", productKey);
    }

    /** A product's image as the lists give it: "" when the product or its image is missing. */
    static String imageOf(JSONObject product) {
        String image = product == null ? null : product.getString("productImage");
        return image == null ? "" : image;
    }

    JSONObject device(String iotId) {
        return find(devices, "iotId", iotId);
    }

    /** A device as the lists show it: its record, its product's fields, its room, its properties. */
    JSONObject deviceView(JSONObject d) {
        JSONObject v = new JSONObject(true);
        JSONObject product = product(d.getString("productKey"));
        if (product != null) {
            for (String k : new String[]{"productName", "categoryKey", "categoryName", "netType", "netTypes", "nodeType", "protocol"}) {
                v.put(k, product.get(k));
            }
            v.put("productImage", imageOf(product));
            v.put("categoryImage", "");
        }
        for (Map.Entry<String, Object> e : d.entrySet()) {
            if (!e.getKey().equals("properties")) {
                v.put(e.getKey(), e.getValue());
            }
        }
        v.put("elementId", d.getString("iotId"));
        v.put("elementType", "DEVICE");
        v.put("thingType", "DEVICE");
        if (!v.containsKey("owned")) {
            v.put("owned", 1);
        }
        v.put("identityAlias", "user");
        JSONObject home = find(homes, "homeId", d.getString("homeId"));
        if (home != null) {
            v.put("homeName", home.getString("name"));
        }
        JSONObject room = find(rooms, "roomId", d.getString("roomId"));
        v.put("roomName", room == null ? null : room.getString("name"));
        JSONArray props = new JSONArray();
        JSONObject values = d.getJSONObject("properties");
        if (values != null) {
            for (Map.Entry<String, Object> e : values.entrySet()) {
                JSONObject prop = new JSONObject(true);
                prop.put("identifier", e.getKey());
                prop.put("value", e.getValue());
                prop.put("propertyIdentifier", e.getKey());
                prop.put("propertyValue", e.getValue());
                prop.put("latestUpdateMillis", d.getLongValue("time"));
                props.add(prop);
            }
        }
        v.put("propertyList", props);
        return v;
    }

    List<JSONObject> deviceViews(List<JSONObject> records) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject d : records) {
            out.add(deviceView(d));
        }
        return out;
    }

    /** The device views a list request asks for: only the properties its propertyIdentifiers name (all when it names none). */
    List<JSONObject> deviceViews(List<JSONObject> records, JSONObject p) {
        List<JSONObject> out = deviceViews(records);
        JSONArray wanted = p.getJSONArray("propertyIdentifiers");
        if (wanted != null && !wanted.isEmpty()) {
            for (JSONObject v : out) {
                v.getJSONArray("propertyList").removeIf(o -> !wanted.contains(((JSONObject) o).getString("identifier")));
            }
        }
        return out;
    }
}
