// Stand-in for the IoT cloud's device-adding APIs (part of Cloud): the filter of devices found
// nearby (only products the cloud knows and devices nobody has bound yet pass), the product key
// of a product id, and the binds (token bind, time-window bind, mesh bind) that add the device
// to the home, where the home's device list then shows it.
package com.aliyun.iot.cloudstub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class BindApi {
    private BindApi() {
    }

    /** DeviceFindData's net type numbers (ILopNetTypeCodes). */
    static int netTypeCode(String netType) {
        if ("NET_WIFI".equals(netType)) {
            return 3;
        }
        if ("NET_BT".equals(netType)) {
            return 5;
        }
        if ("NET_ETHERNET".equals(netType)) {
            return 7;
        }
        return 8;
    }

    static JSONObject bound(Cloud c, String productKey, String deviceName) {
        for (JSONObject d : Cloud.where(c.devices, "productKey", productKey)) {
            if (deviceName != null && (deviceName.equalsIgnoreCase(d.getString("deviceName"))
                    || deviceName.equalsIgnoreCase(d.getString("mac")))) {
                return d;
            }
        }
        return null;
    }

    static String homeOf(Cloud c, JSONObject p) {
        String homeId = p.getString("homeId");
        if (homeId != null && Cloud.find(c.homes, "homeId", homeId) != null) {
            return homeId;
        }
        JSONObject current = Cloud.find(c.homes, "currentHome", true);
        return current == null ? null : current.getString("homeId");
    }

    static JSONObject bind(Cloud c, String productKey, String deviceName, String mac, JSONObject p) {
        JSONObject product = Cloud.need(c.product(productKey), "product");
        if (deviceName == null || deviceName.isEmpty()) {
            throw new IllegalArgumentException("deviceName missing");
        }
        JSONObject d = bound(c, productKey, deviceName);
        // The real cloud binds only a device already registered under its product, but this stub
        // makes the record on first bind: a new iotId, the product name as nickname and status 1.
        if (d == null) {
            d = new JSONObject(true);
            d.put("iotId", c.newId("iot"));
            d.put("productKey", productKey);
            d.put("deviceName", deviceName);
            if (mac != null) {
                d.put("mac", mac);
            }
            d.put("nickName", product.getString("productName"));
            d.put("status", 1);
            d.put("properties", new JSONObject());
            c.devices.add(d);
            // once bound the device comes online and reports its state: each plain property of its product at its lowest value
            JSONObject report = new JSONObject(true);
            for (Object o : product.getJSONArray("properties")) {
                JSONObject pr = (JSONObject) o;
                if (!(pr.get("dataType") instanceof JSONObject)) {
                    report.put(pr.getString("identifier"), pr.get("min") == null ? 0 : pr.get("min"));
                }
            }
            // On the real cloud, property values come only from what the device itself reports.
            // Here the cloud writes them, so a new device starts with each plain property at its
            // product's min, or 0 where no min is set.
            ThingApi.setProperties(c, d.getString("iotId"), report);
        }
        d.put("homeId", homeOf(c, p));
        JSONObject r = new JSONObject(true);
        r.put("iotId", d.getString("iotId"));
        r.put("productKey", productKey);
        r.put("deviceName", deviceName);
        r.put("categoryKey", product.getString("categoryKey"));
        // a product's own page after binding (a path under the app's page host); none is seeded
        r.put("pageRouterUrl", product.getString("pageRouterUrl") == null ? "" : product.getString("pageRouterUrl"));
        return r;
    }

    static void register(final Cloud c) {
        c.route("/awss/enrollee/product/filter", p -> {
            JSONArray out = new JSONArray();
            JSONArray asked = p.getJSONArray("iotDevices");
            for (Object o : asked == null ? new JSONArray() : asked) {
                JSONObject f = (JSONObject) o;
                JSONObject product = c.product(f.getString("productKey"));
                String dn = f.getString("deviceName");
                if (product == null || dn != null && !dn.isEmpty() && bound(c, product.getString("productKey"), dn) != null) {
                    continue;
                }
                JSONObject r = new JSONObject(true);
                r.put("productKey", product.getString("productKey"));
                r.put("deviceName", dn);
                r.put("productName", product.getString("productName"));
                r.put("netType", netTypeCode(product.getString("netType")));
                r.put("image", Cloud.imageOf(product));
                out.add(r);
            }
            return CloudResponse.ok(out);
        });
        c.route("/thing/productInfo/queryProductKey", p -> {
            JSONObject product = Cloud.find(c.products, "productId", p.getString("productId"));
            if (product == null) {
                return CloudResponse.ok(null);
            }
            JSONObject r = new JSONObject(true);
            r.put("productKey", product.getString("productKey"));
            return CloudResponse.ok(r);
        });
        c.route("/awss/token/user/bind", p -> {
            String key = p.getString("productKey") + "/" + p.getString("deviceName");
            String token = p.getString("token");
            if (token == null || !token.equals(c.enrolleeTokens.getString(key))) {
                return CloudResponse.error(6608, "token check failed");
            }
            c.enrolleeTokens.remove(key);
            return CloudResponse.ok(bind(c, p.getString("productKey"), p.getString("deviceName"), null, p));
        });
        c.route("/awss/time/window/user/bind", p -> CloudResponse.ok(bind(c, p.getString("productKey"),
                p.getString("deviceName"), c.loginMacs.getString(p.getString("productKey") + "/" + p.getString("deviceName")), p)));
        c.route("/living/awss/bt/mesh/app/bind/devices", p -> {
            JSONArray out = new JSONArray();
            for (Object o : p.getJSONArray("subDeviceBindInfoList")) {
                JSONObject s = (JSONObject) o;
                String dn = s.getString("deviceName");
                String mac = dn != null && dn.length() == 12 ? dn.replaceAll("(..)(?!$)", "$1:") : null;
                JSONObject bound = bind(c, s.getString("productKey"), dn, mac, p);
                // the mesh's node of that MAC is this device from now on (its node list names it)
                meshsdk.MeshNetwork.getInstance().name(mac, bound.getString("iotId"));
                out.add(bound);
            }
            return CloudResponse.ok(out);
        });
    }
}
