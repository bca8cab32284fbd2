// Stand-in for the Genie mesh SDK's scene transaction: writes a scene (its number and the target
// properties) into mesh nodes, removes it, previews it, and binds switch keys to scene numbers.
// The mesh nodes are the in-process cloud's devices (paths "mesh:..."); each node answers the
// callback with its iotId.
package com.alibaba.ailabs.iot.mesh;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.cloudstub.CloudResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SceneTransaction {
    public interface SceneTransactionCallback<T> {
        void onSuccess(String iotId, T result);

        void onFailure(String iotId, int errorCode, String errorMsg);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** One write or removal of the scene on a set of nodes. */
    private static class Job {
        final List<MeshSceneJob.MeshGroupInfo> groups;
        final List<String> add = new ArrayList<>();
        final List<String> delete = new ArrayList<>();
        Map<String, Object> attrs;

        Job(List<MeshSceneJob.MeshGroupInfo> groups, Map<String, Object> attrs) {
            this.groups = groups;
            this.attrs = attrs;
        }
    }

    private short sceneNumber;
    private final List<Job> jobs = new ArrayList<>();
    private volatile boolean cancelled;

    public void init(short sceneNumber) {
        this.sceneNumber = sceneNumber;
        jobs.clear();
        cancelled = false;
    }

    /** Adds a job and answers its command number. */
    public int putSceneJob(List<MeshSceneJob.MeshGroupInfo> groups, List<String> iotIds, Map<String, Object> attrs) {
        Job job = new Job(groups, attrs);
        if (iotIds != null) {
            job.add.addAll(iotIds);
        }
        jobs.add(job);
        return jobs.size() - 1;
    }

    public void addDevices(int command, List<String> iotIds, Map<String, Object> attrs) {
        Job job = jobs.get(command);
        if (iotIds != null) {
            job.add.addAll(iotIds);
        }
        if (attrs != null) {
            job.attrs = attrs;
        }
    }

    public void deleteDevices(int command, List<String> iotIds, Map<String, Object> attrs) {
        Job job = jobs.get(command);
        if (iotIds != null) {
            job.delete.addAll(iotIds);
        }
    }

    public void cancelAllCommit() {
        cancelled = true;
    }

    private static void answer(SceneTransactionCallback callback, String iotId, CloudResponse r) {
        if (callback == null) {
            return;
        }
        MAIN.post(() -> {
            if (r.getCode() == 200) {
                callback.onSuccess(iotId, Boolean.TRUE);
            } else {
                callback.onFailure(iotId, r.getCode(), r.getMessage());
            }
        });
    }

    /** Writes the jobs into the nodes one by one; each node answers on its own. */
    public void commit(Context context, boolean retry, SceneTransactionCallback callback) {
        for (Job job : jobs) {
            for (String iotId : job.add) {
                if (cancelled) {
                    return;
                }
                Map<String, Object> p = new HashMap<>();
                p.put("iotId", iotId);
                p.put("sceneNumber", (int) sceneNumber);
                p.put("attrs", job.attrs == null ? new JSONObject() : new JSONObject(job.attrs));
                answer(callback, iotId, Cloud.get().handle("mesh:scene/store", null, p));
            }
            for (String iotId : job.delete) {
                if (cancelled) {
                    return;
                }
                Map<String, Object> p = new HashMap<>();
                p.put("iotId", iotId);
                p.put("sceneNumber", (int) sceneNumber);
                answer(callback, iotId, Cloud.get().handle("mesh:scene/delete", null, p));
            }
        }
    }

    /** Shows the scene's state on the nodes or groups now, without storing it. */
    public void preview(List<MeshSceneJob.MeshGroupInfo> groups, List<String> iotIds, Map<String, Object> attrs) {
        Map<String, Object> p = new HashMap<>();
        JSONArray addresses = new JSONArray();
        if (groups != null) {
            for (MeshSceneJob.MeshGroupInfo g : groups) {
                addresses.add(g.getDstAddress());
            }
        }
        p.put("groupAddresses", addresses);
        p.put("iotIds", iotIds == null ? new JSONArray() : new JSONArray(new ArrayList<Object>(iotIds)));
        p.put("attrs", attrs == null ? new JSONObject() : new JSONObject(attrs));
        CloudResponse r = Cloud.get().handle("mesh:scene/preview", null, p);
        if (r.getCode() != 200) {
            throw new IllegalStateException(r.getMessage());
        }
    }

    /** Binds each switch key (identify) of a switch node to a scene number. */
    public static void bind(Context context, String iotId, List<Map<String, Short>> bindings,
                            SceneTransactionCallback<Boolean> callback) {
        for (Map<String, Short> binding : bindings) {
            Map<String, Object> p = new HashMap<>();
            p.put("iotId", iotId);
            p.put("bindings", new JSONObject(new HashMap<String, Object>(binding)));
            answer(callback, iotId, Cloud.get().handle("mesh:switch/bind", null, p));
        }
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("SceneTransaction{sceneNumber=").append(sceneNumber);
        for (Job job : jobs) {
            b.append(", job{add=").append(job.add).append(", delete=").append(job.delete)
                    .append(", attrs=").append(job.attrs).append('}');
        }
        return b.append('}').toString();
    }
}
