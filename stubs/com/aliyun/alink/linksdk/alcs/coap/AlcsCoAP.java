// Stand-in for the ALCS SDK's local CoAP client, with the device at the other end simulated: a
// request to "/ota/offline/start" carrying {"params": {url, md5, size, version ...}} is answered
// {"code":200} at once; the device then fetches the firmware from the url over HTTP, checks its size
// and MD5, and reports {"code":200} (or 10006 on a mismatch, 10005 when the fetch fails) to the
// app's resource "/ota/offline/result". A resent request of the same session is only answered.
package com.aliyun.alink.linksdk.alcs.coap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class AlcsCoAP {
    public static final String PATH_OTA_START = "/ota/offline/start";
    public static final String PATH_OTA_RESULT = "/ota/offline/result";
    private static final AtomicLong TOKENS = new AtomicLong(1);

    private final Map<Long, AlcsCoAPContext> sessions = new ConcurrentHashMap<>();
    private final Map<Long, Boolean> started = new ConcurrentHashMap<>();
    private final Map<String, IAlcsCoAPResHandler> resources = new ConcurrentHashMap<>();

    /** Opens a session with the device at the address; answers its token. */
    public long createContext(String ip, String productKey, String deviceName) {
        long token = TOKENS.getAndIncrement();
        sessions.put(token, new AlcsCoAPContext(ip, productKey, deviceName));
        return token;
    }

    public void registerResource(String path, IAlcsCoAPResHandler handler) {
        resources.put(path, handler);
    }

    public void sendRequest(final long token, final AlcsCoAPRequest request, final IAlcsCoAPReqHandler handler) {
        final AlcsCoAPContext context = sessions.get(token);
        new Thread(() -> {
            if (context == null || !PATH_OTA_START.equals(request.getPath())) {
                handler.onReqComplete(context, 404, new AlcsCoAPResponse("{\"code\":404}"));
                return;
            }
            handler.onReqComplete(context, 0, new AlcsCoAPResponse("{\"code\":200}"));
            if (started.put(token, true) != null) {
                return;
            }
            JSONObject params = JSON.parseObject(request.getPayloadString()).getJSONObject("params");
            int code = upgrade(params);
            IAlcsCoAPResHandler result = resources.get(PATH_OTA_RESULT);
            if (result != null) {
                result.onRecRequest(context, new AlcsCoAPRequest(PATH_OTA_RESULT, "{\"code\":" + code + "}"));
            }
        }, "alcs-coap-device").start();
    }

    private static int upgrade(JSONObject params) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(params.getString("url")).openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(10000);
            if (c.getResponseCode() != 200) {
                return 10005;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            byte[] bin = out.toByteArray();
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bin)) {
                hex.append(String.format("%02x", b));
            }
            if (bin.length != params.getIntValue("size") || !hex.toString().equalsIgnoreCase(params.getString("md5"))) {
                return 10006;
            }
            return 200;
        } catch (Exception e) {
            return 10005;
        }
    }
}
