// Stand-in for the linksdk thing model's control group panel: sets properties and invokes services
// on every device of the group through the in-process cloud, and reports the group's pushes.
package com.aliyun.alink.linksdk.tmp.device.panel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.tmp.device.panel.data.PanelMethodExtraData;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelGroupEventCallback;
import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.cloudstub.CloudResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PanelGroup {
    private String groupId;
    private Cloud.PushListener pushListener;

    public PanelGroup(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /** The group's devices; null when the cloud knows no such group. */
    private List<String> members() {
        Map<String, Object> p = new HashMap<>();
        p.put("controlGroupId", groupId);
        CloudResponse r = PanelDevice.call("/living/home/controlgroup/get", p);
        if (r.getCode() != 200 || r.getData() == null) {
            return null;
        }
        JSONObject group = (JSONObject) r.getData();
        return new ArrayList<>(group.getJSONArray("iotIdList").toJavaList(String.class));
    }

    private CloudResponse onEach(String path, Map<String, Object> params) {
        List<String> ids = members();
        if (ids == null || ids.isEmpty()) {
            return CloudResponse.error(404, "control group " + groupId + " has no devices");
        }
        CloudResponse last = null;
        for (String id : ids) {
            Map<String, Object> p = new HashMap<>(params);
            p.put("iotId", id);
            CloudResponse r = PanelDevice.call(path, p);
            if (r.getCode() == 9201) {
                // an offline device takes nothing; the group's other devices still do
                continue;
            }
            last = r;
            if (last.getCode() != 200) {
                return last;
            }
        }
        return last == null ? CloudResponse.error(9201, "every device of control group " + groupId + " is offline") : last;
    }

    /** params: {"items": {identifier: value}} (an "iotId" in it is ignored). */
    public void setGroupProperties(String params, IPanelCallback callback, PanelMethodExtraData extraData) {
        JSONObject request = JSON.parseObject(params);
        Map<String, Object> p = new HashMap<>();
        p.put("items", request == null ? null : request.getJSONObject("items"));
        // extraData is never read in this stub, so every call goes through the in-process cloud
        // whatever its channel strategy or QoS; the real panel picks the local or the cloud
        // channel by that strategy.
        PanelDevice.answer(callback, onEach("/thing/properties/set", p));
    }

    public void invokeGroupService(String params, IPanelCallback callback, PanelMethodExtraData extraData) {
        JSONObject request = JSON.parseObject(params);
        Map<String, Object> p = new HashMap<>();
        p.put("identifier", request == null ? null : request.getString("identifier"));
        p.put("args", request == null ? null : request.get("args"));
        PanelDevice.answer(callback, onEach("/thing/service/invoke", p));
    }

    /** data.groupLocalStatus: 0 all devices online, 1 some offline, 2 all offline. */
    public void getLocalState(IPanelCallback callback) {
        List<String> ids = members();
        if (ids == null) {
            PanelDevice.answer(callback, CloudResponse.error(404, "no control group " + groupId));
            return;
        }
        int online = 0;
        for (String id : ids) {
            Map<String, Object> p = new HashMap<>();
            p.put("iotId", id);
            CloudResponse r = PanelDevice.call("/thing/status/get", p);
            if (r.getCode() == 200 && ((JSONObject) r.getData()).getIntValue("status") == 1) {
                online++;
            }
        }
        JSONObject data = new JSONObject();
        data.put("groupLocalStatus", online == ids.size() ? 0 : online == 0 ? 2 : 1);
        PanelDevice.answer(callback, CloudResponse.ok(data));
    }

    public void subAllEvents(final IPanelGroupEventCallback eventCallback, IPanelCallback callback, PanelMethodExtraData extraData) {
        unsubAllEvents(null, null);
        pushListener = (topic, payload) -> {
            JSONObject o = JSON.parseObject(payload);
            String iotId = o.getString("iotId");
            List<String> ids = eventCallback == null ? null : members();
            if (ids != null && ids.contains(iotId)) {
                // a member's push names the member and carries the group's id, as RhythmBusiness.onNotify reads it
                o.put("groupId", groupId);
                PanelDevice.MAIN.post(() -> eventCallback.onNotify(iotId, topic, o));
            }
        };
        Cloud.get().subscribe(pushListener);
        if (callback != null) {
            PanelDevice.MAIN.post(() -> callback.onComplete(true, null));
        }
    }

    public void unsubAllEvents(IPanelCallback callback, PanelMethodExtraData extraData) {
        if (pushListener != null) {
            Cloud.get().unsubscribe(pushListener);
            pushListener = null;
        }
        if (callback != null) {
            PanelDevice.MAIN.post(() -> callback.onComplete(true, null));
        }
    }
}
