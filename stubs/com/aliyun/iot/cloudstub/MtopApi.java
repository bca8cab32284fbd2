// Stand-in for the mtop gateway's APIs the app calls (push device registration and user binding,
// the message list, device report calls) (part of Cloud; paths are "mtop:" + API name).
package com.aliyun.iot.cloudstub;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class MtopApi {
    private MtopApi() {
    }

    static void register(final Cloud c) {
        c.route("mtop:mtop.cuntao.wireless.commonpush.device.reg", p -> {
            if (p.getString("deviceId") == null) {
                return CloudResponse.error(400, "deviceId missing");
            }
            c.pushDevices.put(p.getString("deviceId"), p);
            JSONObject data = new JSONObject();
            data.put("result", true);
            return CloudResponse.ok(data);
        });
        c.route("mtop:mtop.cuntao.wireless.commonpush.user.bind", p -> {
            JSONObject device = c.pushDevices.getJSONObject(p.getString("deviceId"));
            if (device == null) {
                return CloudResponse.error(400, "device not registered");
            }
            device.put("bound", true);
            JSONObject data = new JSONObject();
            data.put("result", true);
            return CloudResponse.ok(data);
        });
        c.route("mtop:mtop.cuntao.wireless.commonpush.user.unbind", p -> {
            JSONObject device = c.pushDevices.getJSONObject(p.getString("deviceId"));
            if (device != null) {
                device.put("bound", false);
            }
            JSONObject data = new JSONObject();
            data.put("result", device != null);
            return CloudResponse.ok(data);
        });
        c.route("mtop:mtop.cuntao.wireless.commonpush.msg.list", p -> {
            List<JSONObject> items = new ArrayList<>();
            int unread = 0;
            for (Object o : c.messages) {
                JSONObject m = (JSONObject) o;
                if (p.getString("msgType") == null || p.getString("msgType").equals(m.getString("msgType"))) {
                    items.add(m);
                    if (!"true".equals(m.getString("isRead"))) {
                        unread++;
                    }
                }
            }
            int pageSize = p.getIntValue("pageSize") <= 0 ? 20 : p.getIntValue("pageSize");
            int pageIndex = Math.max(1, p.getIntValue("pageIndex"));
            List<JSONObject> page = new ArrayList<>();
            for (int i = (pageIndex - 1) * pageSize; i < items.size() && i < pageIndex * pageSize; i++) {
                page.add(items.get(i));
            }
            JSONObject result = new JSONObject(true);
            result.put("total", items.size());
            result.put("unRead", unread);
            result.put("items", page);
            if (p.getBooleanValue("setAllRead")) {
                for (JSONObject m : items) {
                    m.put("isRead", "true");
                }
            }
            JSONObject data = new JSONObject();
            data.put("result", result.toJSONString());
            return CloudResponse.ok(data);
        });
            // unread counts for the launcher badge: share and announcement messages by their type, the
        // rest count as device messages
        c.route("/uc/system/reminding/get", p -> {
            int device = 0, share = 0, announcement = 0;
            for (Object o : c.messages) {
                JSONObject m = (JSONObject) o;
                if ("true".equals(m.getString("isRead"))) {
                    continue;
                }
                if ("share".equals(m.getString("msgType"))) {
                    share++;
                } else if ("announcement".equals(m.getString("msgType"))) {
                    announcement++;
                } else {
                    device++;
                }
            }
            JSONObject data = new JSONObject(true);
            data.put("device", device);
            data.put("share", share);
            data.put("announcement", announcement);
            return CloudResponse.ok(data);
        });
    }
}
