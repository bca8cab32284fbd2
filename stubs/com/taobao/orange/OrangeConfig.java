// Stand-in for Orange (the remote config center). There is no config server here: the configs
// of each namespace are read from the app's assets (orange/<namespace>.json, a flat json object)
// when present, and a key that isn't there gives the caller's default.
package com.taobao.orange;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class OrangeConfig {
    private static final OrangeConfig INSTANCE = new OrangeConfig();
    private Context context;
    private OConfig config;
    private final Map<String, JSONObject> namespaces = new HashMap<>();

    public static OrangeConfig getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, OConfig config) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.config = config;
        namespaces.clear();
    }

    public OConfig getOConfig() {
        return config;
    }

    /** Drops the loaded namespaces so that the next read loads them again. */
    public synchronized void forceCheckUpdate() {
        namespaces.clear();
    }

    public synchronized String getConfig(String namespace, String key, String defVal) {
        JSONObject values = namespaces.get(namespace);
        if (values == null) {
            values = load(namespace);
            namespaces.put(namespace, values);
        }
        String value = values.getString(key);
        return value != null ? value : defVal;
    }

    private JSONObject load(String namespace) {
        if (context == null) return new JSONObject();
        try (InputStream in = context.getAssets().open("orange/" + namespace + ".json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            JSONObject object = JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            return object != null ? object : new JSONObject();
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
