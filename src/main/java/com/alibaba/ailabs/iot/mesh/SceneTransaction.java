/*
 * Collects scene jobs, each addressed by the index that putSceneJob returns, and turns them into
 * mesh requests when commit runs. Each added device gets a scene store request plus one attribute
 * request per known attribute, and each deleted device gets a scene delete request. All requests
 * of one commit go through one RequestDispatcher. Failures are recorded in failed by iotId even
 * when reports are cancelled, and a retry commit sends only those ids. Results are posted to the
 * main thread, and cancelAllCommit silences them until the next commit. The static bind call sends
 * key-to-scene values to a switch and uses none of the transaction's state.
 */
package com.alibaba.ailabs.iot.mesh;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.ailabs.iot.mesh.biz.SIGMeshBizRequest;
import com.alibaba.ailabs.iot.mesh.biz.SIGMeshBizRequestGenerator;
import com.alibaba.ailabs.iot.mesh.callback.IActionListener;
import com.alibaba.ailabs.iot.mesh.managers.MeshDeviceInfoManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.mesh.encoding.RequestDispatcher;

/**
 * Stores a mesh scene in its devices: each device that joins stores the scene number and the
 * attribute values it takes in the scene; each device that leaves deletes it. The result comes
 * per device; failed devices are kept so that a later commit retries only them.
 */
public class SceneTransaction {

    /**
     * T is the result type; commit always passes Boolean.TRUE.
     */
    public interface SceneTransactionCallback<T> {
        void onFailure(String iotId, int code, String message);

        void onSuccess(String iotId, T result);
    }

    private final List<MeshSceneJob> jobs = new ArrayList<>();
    /**
     * Maps a failed iotId to the index of its job. Insertion order is kept, and a later failure of
     * the same id overwrites the index.
     */
    private final Map<String, Integer> failed = new LinkedHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private short sceneNumber;
    /**
     * Volatile because request callbacks read it while commit or cancelAllCommit may write it.
     */
    private volatile boolean cancelled;

    /**
     * Without this call the scene number is 0.
     */
    public void init(short sceneNumber) {
        this.sceneNumber = sceneNumber;
    }

    /** Adds a job for groups or devices with the scene's attribute values; returns its index. */
    public int putSceneJob(List<MeshSceneJob.MeshGroupInfo> groups, List<String> iotIds, Map<String, Object> attributes) {
        MeshSceneJob job = new MeshSceneJob();
        if (groups != null) {
            job.groups.addAll(groups);
        }
        if (iotIds != null) {
            job.addIotIds.addAll(iotIds);
        }
        job.attributes = attributes;
        jobs.add(job);
        // The returned index is the command that addDevices and deleteDevices take. Indexes start
        // at 0 and never shift, because jobs are only ever appended.
        return jobs.size() - 1;
    }

    public void addDevices(int command, List<String> iotIds, Map<String, Object> attributes) {
        // An index that putSceneJob never returned throws IndexOutOfBoundsException. The new
        // attributes replace the job's old ones for every device in it, including devices added
        // earlier.
        MeshSceneJob job = jobs.get(command);
        job.addIotIds.addAll(iotIds);
        job.attributes = attributes;
    }

    public void deleteDevices(int command, List<String> iotIds, Map<String, Object> attributes) {
        jobs.get(command).deleteIotIds.addAll(iotIds);
    }

    public int getFailedRecordSize() {
        return failed.size();
    }

    public void cancelAllCommit() {
        cancelled = true;
    }

    /** Shows the scene's attribute values on the devices or groups at once, without storing them. */
    public void preview(List<MeshSceneJob.MeshGroupInfo> groups, List<String> iotIds, Map<String, Object> attributes) {
        // Nothing is recorded in failed and no listener is given, so preview outcomes are never
        // reported; devices with no known address are left out.
        RequestDispatcher dispatcher = new RequestDispatcher();
        List<Integer> addresses = new ArrayList<>();
        if (groups != null) {
            for (MeshSceneJob.MeshGroupInfo group : groups) {
                addresses.add(group.getDstAddress());
            }
        }
        if (iotIds != null) {
            for (String iotId : iotIds) {
                Integer address = addressOf(iotId);
                if (address != null) {
                    addresses.add(address);
                }
            }
        }
        for (Integer address : addresses) {
            dispatcher.enqueue(SIGMeshBizRequestGenerator.lightState(address, attributes), null);
        }
        dispatcher.dispatch(0);
    }

    /**
     * Sends the jobs (retry: only the devices that failed before). Each device hears of its own
     * result.
     */
    public void commit(Context context, boolean retry, final SceneTransactionCallback callback) {
        // Reset here, so a cancel made before this commit has no effect on it.
        cancelled = false;
        RequestDispatcher dispatcher = new RequestDispatcher();
        // The earlier failures are copied and then cleared, so this run records only its own; when
        // retry is false the copy is simply ignored.
        Map<String, Integer> toRetry = new LinkedHashMap<>(failed);
        failed.clear();
        for (int index = 0; index < jobs.size(); index++) {
            MeshSceneJob job = jobs.get(index);
            for (String iotId : job.addIotIds) {
                // Retry matches by iotId alone: a device that failed in one job is sent again for
                // every job that lists it.
                if (!retry || toRetry.containsKey(iotId)) {
                    store(context, dispatcher, index, iotId, job.attributes, callback);
                }
            }
            for (String iotId : job.deleteIotIds) {
                if (!retry || toRetry.containsKey(iotId)) {
                    delete(context, dispatcher, index, iotId, callback);
                }
            }
        }
        // Unknown devices have already been failed by this point; dispatching starts the queued
        // requests.
        dispatcher.dispatch(0);
    }

    private void store(Context context, RequestDispatcher dispatcher, final int job, final String iotId,
                       Map<String, Object> attributes, final SceneTransactionCallback callback) {
        final Integer address = addressOf(iotId);
        if (address == null) {
            fail(job, iotId, -1, "unknown mesh device", callback);
            return;
        }
        final List<SIGMeshBizRequest> requests = new ArrayList<>();
        // The scene store request is enqueued first, so the attribute requests follow it in the
        // dispatcher's queue.
        requests.add(SIGMeshBizRequestGenerator.sceneStore(context, address, sceneNumber));
        if (attributes != null) {
            // Only attributes of the generator's Attribute enum are sent; any other keys in the
            // map are ignored.
            for (SIGMeshBizRequestGenerator.Attribute attribute : SIGMeshBizRequestGenerator.Attribute.values()) {
                if (attributes.containsKey(attribute.attributeName)) {
                    byte[] value = attribute.getValueEncoder().encode(attributes.get(attribute.attributeName));
                    // The encoded value is cut or zero-padded to two bytes and read little-endian:
                    // {0x64} gives 100, {0x10, 0x27} gives 10000, and any bytes after the second
                    // are dropped.
                    byte[] padded = new byte[2];
                    System.arraycopy(value, 0, padded, 0, Math.min(2, value.length));
                    short shortValue = ByteBuffer.wrap(padded).order(ByteOrder.LITTLE_ENDIAN).getShort();
                    // The scene number is cast to a byte here, keeping only its low 8 bits, so
                    // scene 300 becomes 44.
                    requests.add(SIGMeshBizRequestGenerator.sceneAttribute(address, (byte) sceneNumber, attribute, shortValue));
                }
            }
        }
        // Arrays serve as mutable holders because the listeners need effectively final variables.
        // Success is reported only when every request of the device succeeded, so store plus two
        // attributes needs three successes. The first failure is reported once, and later outcomes
        // are ignored.
        final int[] remaining = {requests.size()};
        final boolean[] reported = new boolean[1];
        for (SIGMeshBizRequest request : requests) {
            dispatcher.enqueue(request, new IActionListener<Object>() {
                @Override
                public void onSuccess(Object result) {
                    if (--remaining[0] == 0 && !reported[0]) {
                        reported[0] = true;
                        succeed(iotId, callback);
                    }
                }

                @Override
                public void onFailure(int errorCode, String desc) {
                    if (!reported[0]) {
                        reported[0] = true;
                        fail(job, iotId, errorCode, desc, callback);
                    }
                }
            });
        }
    }

    private void delete(Context context, RequestDispatcher dispatcher, final int job, final String iotId,
                        final SceneTransactionCallback callback) {
        Integer address = addressOf(iotId);
        if (address == null) {
            fail(job, iotId, -1, "unknown mesh device", callback);
            return;
        }
        // A delete is a single request, so each outcome is reported straight away.
        dispatcher.enqueue(SIGMeshBizRequestGenerator.sceneDelete(context, address, sceneNumber), new IActionListener<Object>() {
            @Override
            public void onSuccess(Object result) {
                succeed(iotId, callback);
            }

            @Override
            public void onFailure(int errorCode, String desc) {
                fail(job, iotId, errorCode, desc, callback);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void succeed(final String iotId, final SceneTransactionCallback callback) {
        // A cancel or a null callback drops the report; nothing else changes.
        if (cancelled || callback == null) {
            return;
        }
        handler.post(() -> callback.onSuccess(iotId, Boolean.TRUE));
    }

    private void fail(int job, final String iotId, final int code, final String message, final SceneTransactionCallback callback) {
        // The failure is recorded before the cancel check, so a retry after cancelAllCommit still
        // covers this device.
        synchronized (failed) {
            failed.put(iotId, job);
        }
        if (cancelled || callback == null) {
            return;
        }
        handler.post(() -> callback.onFailure(iotId, code, message));
    }

    /**
     * Binds the keys of a switch to scenes: each map names a key (its identify) and the scene
     * number it recalls.
     */
    @SuppressWarnings("unchecked")
    public static void bind(Context context, final String iotId, List<Map<String, Short>> keys,
                            final SceneTransactionCallback<Boolean> callback) {
        // Unlike commit, there is no cancel or null check here: callback must be non-null.
        final Integer address = addressOf(iotId);
        final Handler main = new Handler(Looper.getMainLooper());
        if (address == null) {
            // each key of the switch is answered, by its identify
            for (Map<String, Short> key : keys) {
                for (String identify : key.keySet()) {
                    main.post(() -> callback.onFailure(identify, -1, "unknown mesh device"));
                }
            }
            return;
        }
        RequestDispatcher dispatcher = new RequestDispatcher();
        for (Map<String, Short> key : keys) {
            for (Map.Entry<String, Short> entry : key.entrySet()) {
                int identify;
                try {
                    // The map key is the key's identify as decimal text, so {"2": 7} sends value 7
                    // for identify 2. Text that is not a number fails with code -2, and the
                    // remaining keys go on.
                    identify = Integer.parseInt(entry.getKey());
                } catch (NumberFormatException e) {
                    main.post(() -> callback.onFailure(entry.getKey(), -2, "invalid key: " + entry.getKey()));
                    continue;
                }
                dispatcher.enqueue(SIGMeshBizRequestGenerator.addressedValue(address, address, identify, entry.getValue()),
                        new IActionListener<Object>() {
                            @Override
                            public void onSuccess(Object result) {
                                main.post(() -> callback.onSuccess(entry.getKey(), Boolean.TRUE));
                            }

                            @Override
                            public void onFailure(int errorCode, String desc) {
                                main.post(() -> callback.onFailure(entry.getKey(), errorCode, desc));
                            }
                        });
            }
        }
        dispatcher.dispatch(0);
    }

    /** The node's unicast address; an unknown device makes the node list be read again. */
    private static Integer addressOf(String iotId) {
        // A miss triggers one refresh of the node list from the network and one more lookup. Null
        // means the device is still unknown; store, delete and bind then fail it with code -1, and
        // preview skips it.
        Integer address = MeshDeviceInfoManager.getInstance().getUnicastAddress(iotId);
        if (address == null) {
            TgMeshManager.getInstance().refreshSIGMeshNodeList();
            address = MeshDeviceInfoManager.getInstance().getUnicastAddress(iotId);
        }
        return address;
    }

    @Override
    public String toString() {
        return "SceneTransaction{sceneNumber=" + sceneNumber + ", jobs=" + jobs + ", failed=" + failed.keySet() + "}";
    }
}
