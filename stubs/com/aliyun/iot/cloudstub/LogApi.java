// Stand-in for the IoT cloud's log and feedback APIs (part of Cloud): the user's auto-upload switch,
// feedback entries, the object-storage settings of the app's log upload (an ObjectStore on this
// machine), the device log file store (create, then status update after the form upload) and the
// logs the app posts over the mobile channel.
package com.aliyun.iot.cloudstub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class LogApi {
    static final String BUCKET = "living-log";

    private LogApi() {
    }

    static void register(Cloud c) {
        c.route("/user/set/auto/upload", p -> {
            Integer status = p.getInteger("status");
            if (status == null || (status != 0 && status != 1)) {
                return CloudResponse.error(460, "status must be 0 or 1");
            }
            c.autoUpload = status;
            return CloudResponse.ok(null);
        });
        c.route("/feedback/add", p -> {
            if (p.getString("topic") == null || p.getString("topic").isEmpty()) {
                return CloudResponse.error(460, "topic is empty");
            }
            JSONObject f = new JSONObject(true);
            f.putAll(p);
            f.put("id", (long) c.feedbacks.size() + 1);
            f.put("gmtCreate", System.currentTimeMillis());
            c.feedbacks.add(f);
            return CloudResponse.ok(f.getLong("id"));
        });
        c.route("/feedback/list", p -> {
            java.util.List<JSONObject> list = new java.util.ArrayList<>();
            for (int i = c.feedbacks.size() - 1; i >= 0; i--) {
                JSONObject f = c.feedbacks.getJSONObject(i);
                JSONObject item = new JSONObject(true);
                for (String k : new String[]{"id", "iotId", "type", "content", "gmtCreate"}) {
                    item.put(k, f.get(k));
                }
                list.add(item);
            }
            return CloudResponse.ok(Cloud.page(list, p, "list"));
        });
        c.route("/feedback/getbytopicId", p -> {
            JSONObject f = Cloud.need(Cloud.find(c.feedbacks, "id", p.getLong("feedbackTopicId")), "feedback");
            JSONObject o = new JSONObject(true);
            for (String k : new String[]{"id", "type", "content", "gmtCreate"}) {
                o.put(k, f.get(k));
            }
            o.put("feedBackReplyList", new JSONArray());
            return CloudResponse.ok(o);
        });
        // the app's logs posted over the mobile channel (Alink JSON-RPC "thing.log.post", a list of
        // entries): each entry is kept with the channel device that posted it
        c.route("mqtt:/sys/{productKey}/{deviceName}/thing/log/post", p -> {
            JSONObject request = JSONObject.parseObject(p.getString("payload"));
            if (request == null || !"thing.log.post".equals(request.getString("method"))) {
                return CloudResponse.error(460, "not a thing.log.post request");
            }
            for (Object o : request.getJSONArray("params")) {
                JSONObject entry = new JSONObject(true);
                entry.put("productKey", p.getString("productKey"));
                entry.put("deviceName", p.getString("deviceName"));
                entry.put("isRPC", p.getBooleanValue("isRPC"));
                entry.putAll((JSONObject) o);
                c.channelLogs.add(entry);
            }
            return CloudResponse.ok(null);
        });
        c.route("/living/log/oss/config/get", p -> {
            JSONObject token = new JSONObject(true);
            // The access key, secret and security token are all generated ids from newId, not
            // temporary credentials issued by STS.
            token.put("accessKeyId", "STS." + c.newId("ak"));
            token.put("accessKeySecret", c.newId("secret"));
            token.put("securityToken", c.newId("token"));
            JSONObject o = new JSONObject(true);
            o.put("endPoint", ObjectStore.get().endpoint());
            o.put("bucketName", BUCKET);
            o.put("regionId", "local");
            o.put("securityToken", token);
            return CloudResponse.ok(o);
        });
        c.route("/living/device/file/create", p -> {
            // The sign parameter is only required to be non-empty here; its value is never checked
            // against the other parameters.
            for (String k : new String[]{"productKey", "deviceName", "sign", "fileName"}) {
                if (p.getString(k) == null || p.getString(k).isEmpty()) {
                    return CloudResponse.error(460, k + " is empty");
                }
            }
            JSONObject file = new JSONObject(true);
            file.put("fileStoreId", c.newId("filestore"));
            file.put("productKey", p.getString("productKey"));
            file.put("deviceName", p.getString("deviceName"));
            file.put("fileName", p.getString("fileName"));
            file.put("fileSize", p.getLongValue("fileSize"));
            file.put("status", "CREATED");
            c.deviceFiles.add(file);
            JSONObject o = new JSONObject(true);
            o.put("fileStoreId", file.getString("fileStoreId"));
            o.put("accessKey", c.newId("ak"));
            o.put("dir", "device/" + p.getString("productKey") + "/" + p.getString("deviceName") + "/" + p.getString("fileName"));
            o.put("expire", String.valueOf(System.currentTimeMillis() / 1000 + 3600));
            o.put("host", ObjectStore.get().endpoint() + "/" + BUCKET);
            // The signature and policy are generated ids. In a real OSS form upload, the policy is
            // a base64-encoded JSON document and the signature is an HMAC computed over it with
            // the access key secret.
            o.put("signature", c.newId("signature"));
            o.put("policy", c.newId("policy"));
            // the device log SDK reads this answer's data as the apiclient's org.json object
            try {
                return CloudResponse.ok(new org.json.JSONObject(o.toJSONString()));
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(e);
            }
        });
        c.route("/living/device/file/status/update", p -> {
            JSONObject file = Cloud.find(c.deviceFiles, "fileStoreId", p.getString("fileStoreId"));
            if (file == null) {
                return CloudResponse.error(404, "file store not found");
            }
            file.put("status", p.getBooleanValue("success") ? "UPLOADED" : "FAILED");
            file.put("errorMessage", p.getString("errorMessage"));
            return CloudResponse.ok(null);
        });
    }
}
