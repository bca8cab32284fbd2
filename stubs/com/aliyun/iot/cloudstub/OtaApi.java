// Stand-in for the IoT cloud's OTA APIs (part of Cloud): the firmwares of the seed ("firmwares": a
// product's newest version per module); a device whose version (its "firmwareVersion", else 1.0.0) is
// older has an upgrade, and the account's devices with one are listed; confirming it starts the
// upgrade, and each progress query moves it on by a quarter until it succeeds and the device takes
// the new version. Firmware files are served by the ObjectStore.
package com.aliyun.iot.cloudstub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

final class OtaApi {
    static final String DEFAULT_VERSION = "1.0.0";
    static final int STEP = 25;

    private OtaApi() {
    }

    static String version(JSONObject device) {
        String v = device.getString("firmwareVersion");
        return v == null ? DEFAULT_VERSION : v;
    }

    /** The newest firmware of the device's product, or null when the device is up to date. */
    static JSONObject upgradeOf(Cloud c, JSONObject device) {
        JSONObject newest = null;
        for (JSONObject f : Cloud.where(c.firmwares, "productKey", device.getString("productKey"))) {
            if (newest == null || compare(f.getString("version"), newest.getString("version")) > 0) {
                newest = f;
            }
        }
        if (newest == null || compare(newest.getString("version"), version(device)) <= 0) {
            return null;
        }
        return newest;
    }

    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    /** The firmware's bytes (made from its product and version), stored in the ObjectStore; its url. */
    static JSONObject file(JSONObject firmware, JSONObject device) {
        int size = firmware.getIntValue("size");
        byte[] bin = new byte[size];
        byte[] seed = (firmware.getString("productKey") + "/" + firmware.getString("version")).getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < size; i++) {
            bin[i] = (byte) (seed[i % seed.length] ^ i);
        }
        String key = "firmware/" + firmware.getString("productKey") + "/" + firmware.getString("version") + ".bin";
        ObjectStore.get().put(LogApi.BUCKET, key, bin);
        JSONObject o = new JSONObject(true);
        o.put("moduleName", firmware.getString("moduleName"));
        o.put("currentVersion", version(device));
        o.put("firmwareVersion", firmware.getString("version"));
        o.put("version", firmware.getString("version"));
        o.put("size", String.valueOf(size));
        o.put("signMethod", "MD5");
        o.put("sign", md5(bin));
        o.put("md5", md5(bin));
        o.put("url", ObjectStore.get().endpoint() + "/" + LogApi.BUCKET + "/" + key);
        o.put("details", firmware.getString("details"));
        o.put("otaType", "wifi");
        return o;
    }

    static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONObject progress(JSONObject device, JSONObject firmware) {
        JSONObject ota = device.getJSONObject("ota");
        JSONObject p = new JSONObject(true);
        p.put("iotId", device.getString("iotId"));
        p.put("moduleName", firmware == null ? "default" : firmware.getString("moduleName"));
        p.put("currentVersion", version(device));
        p.put("firmwareVersion", ota != null ? ota.getString("version") : firmware == null ? version(device) : firmware.getString("version"));
        p.put("otaType", "wifi");
        p.put("needConfirm", ota == null && firmware != null);
        p.put("step", ota == null ? 0 : ota.getIntValue("step"));
        p.put("status", ota != null ? ota.getString("status") : firmware != null ? "TO_BE_UPGRADED" : "SUCCEEDED");
        p.put("desc", firmware == null ? "" : firmware.getString("details"));
        return p;
    }

    static void register(Cloud c) {
        // the account's devices that have an upgrade: each with its current and new version
        c.route("/living/ota/devices/list", p -> {
            JSONArray list = new JSONArray();
            for (Object o : c.devices) {
                JSONObject device = (JSONObject) o;
                JSONObject firmware = upgradeOf(c, device);
                if (firmware != null) {
                    JSONObject d = new JSONObject(true);
                    d.put("iotId", device.getString("iotId"));
                    d.put("productKey", device.getString("productKey"));
                    d.put("deviceName", device.getString("deviceName"));
                    d.put("nickName", device.getString("nickName"));
                    d.put("currentVersion", version(device));
                    d.put("firmwareVersion", firmware.getString("version"));
                    list.add(d);
                }
            }
            return CloudResponse.ok(list);
        });
        c.route("/living/ota/firmware/file/get", p -> {
            JSONObject device = Cloud.need(c.device(p.getString("iotId")), "device");
            JSONObject firmware = upgradeOf(c, device);
            return firmware == null ? CloudResponse.error(9201, "no firmware to upgrade") : CloudResponse.ok(file(firmware, device));
        });
        c.route("/living/ota/firmware/get", p -> {
            JSONObject device = null;
            for (JSONObject d : Cloud.where(c.devices, "productKey", p.getString("productKey"))) {
                if (d.getString("deviceName").equals(p.getString("deviceName"))) {
                    device = d;
                }
            }
            Cloud.need(device, "device");
            JSONObject firmware = upgradeOf(c, device);
            return firmware == null ? CloudResponse.error(9201, "no firmware to upgrade") : CloudResponse.ok(file(firmware, device));
        });
        // Confirming here only records the upgrade on the device record; no device is told to
        // fetch the firmware, whereas the cloud sends the upgrade to the device.
        c.route("/living/ota/confirm", p -> {
            JSONArray ids = p.getJSONArray("iotIds");
            if (ids == null || ids.isEmpty()) {
                return CloudResponse.error(460, "iotIds is empty");
            }
            for (Object id : ids) {
                JSONObject device = Cloud.need(c.device(String.valueOf(id)), "device");
                JSONObject firmware = upgradeOf(c, device);
                if (firmware == null) {
                    return CloudResponse.error(9201, "no firmware to upgrade: " + id);
                }
                JSONObject ota = new JSONObject(true);
                ota.put("version", firmware.getString("version"));
                ota.put("step", 0);
                ota.put("status", "UPGRADING");
                device.put("ota", ota);
            }
            return CloudResponse.ok(null);
        });
        c.route("/living/ota/progress/get", p -> {
            JSONObject device = Cloud.need(c.device(p.getString("iotId")), "device");
            JSONObject firmware = upgradeOf(c, device);
            JSONObject ota = device.getJSONObject("ota");
            if (ota != null && "UPGRADING".equals(ota.getString("status"))) {
                // Each query here moves an upgrading device on by STEP (0, 25, 50, 75, 100). At
                // 100 it marks the upgrade SUCCEEDED and gives the device the new version. In the
                // cloud, the progress is what the device itself reports while it upgrades.
                int step = Math.min(100, ota.getIntValue("step") + STEP);
                ota.put("step", step);
                if (step == 100) {
                    ota.put("status", "SUCCEEDED");
                    device.put("firmwareVersion", ota.getString("version"));
                }
            }
            JSONArray list = new JSONArray();
            list.add(progress(device, firmware));
            if (ota != null && !"UPGRADING".equals(ota.getString("status"))) {
                device.remove("ota");
            }
            return CloudResponse.ok(list);
        });
    }
}
