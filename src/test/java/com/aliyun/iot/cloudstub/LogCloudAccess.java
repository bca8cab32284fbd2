/*
 * Static read-only accessors over the current Cloud.get() state and ObjectStore, for tests in
 * other packages. Every call reads the live instance, so results after a Cloud.reset reflect the
 * new state.
 */
package com.aliyun.iot.cloudstub;

import com.alibaba.fastjson.JSONObject;

/** What the cloud stand-in holds of the log, feedback and OTA calls, for the log, feedback and OTA tests. */
public final class LogCloudAccess {
    /**
     * The private constructor means the class has only static members and is never instantiated.
     */
    private LogCloudAccess() {
    }

    /**
     * Returns null when no feedback has been recorded, otherwise the most recent entry.
     */
    public static JSONObject lastFeedback() {
        Cloud c = Cloud.get();
        return c.feedbacks.isEmpty() ? null : c.feedbacks.getJSONObject(c.feedbacks.size() - 1);
    }

    public static com.alibaba.fastjson.JSONArray channelLogs() {
        return Cloud.get().channelLogs;
    }

    public static int autoUpload() {
        return Cloud.get().autoUpload;
    }

    public static JSONObject deviceFile(String fileStoreId) {
        return Cloud.find(Cloud.get().deviceFiles, "fileStoreId", fileStoreId);
    }

    /**
     * Objects are looked up only in LogApi.BUCKET.
     */
    public static byte[] object(String key) {
        return ObjectStore.get().object(LogApi.BUCKET, key);
    }

    public static JSONObject device(String iotId) {
        return Cloud.get().device(iotId);
    }
}
