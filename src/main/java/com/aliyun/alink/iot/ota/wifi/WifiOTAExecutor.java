/*
 * Runs a Wi-Fi firmware upgrade through signed HTTPS cloud calls, all made through send, which
 * turns every answer into exactly one onData or onError. queryOTAStatus chains a firmware-file
 * call and a progress call and merges them. startUpgrade confirms the upgrade and, once the cloud
 * accepts, hands over to pollProgress, which re-posts itself on the main-thread handler until the
 * status is final. The poll field is the only shared state: it names the live polling Runnable,
 * and any Runnable or answer that no longer matches it stops quietly, which is how stopUpgrade and
 * destroy cancel a poll that is in flight.
 */
package com.aliyun.alink.iot.ota.wifi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.aliyun.alink.iot.ota.api.BaseOTAResultInfo;
import com.aliyun.alink.iot.ota.api.DeviceOTAState;
import com.aliyun.alink.iot.ota.api.IOTAActionListener;
import com.aliyun.alink.iot.ota.api.IOTAQueryStatusCallback;
import com.aliyun.alink.iot.ota.bean.FirmwareFile;
import com.aliyun.alink.iot.ota.bean.OTADeviceInfo;
import com.aliyun.alink.iot.ota.bean.OtaProgress;
import com.aliyun.alink.iot.ota.constants.OTAConstants;
import com.aliyun.alink.iot.ota.listener.IOTAExecutor;
import com.aliyun.alink.iot.ota.listener.IOTAStopUpgradeCallback;
import com.aliyun.alink.iot.ota.log.ALog;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * Wi-Fi OTA through the cloud (registered by OTAInitializer and made by OTAStrategyPlugin with a
 * Context): the status query reads the device's progress and its firmware file; the upgrade is
 * confirmed to the cloud and its progress is then polled until it succeeds or fails.
 */
public class WifiOTAExecutor implements IOTAExecutor {
    private static final String TAG = OTAConstants.OTA_LOG_TAG_PREFIX + "WifiOTAExecutor";
    /** How often the progress is polled while the device upgrades. */
    static final long POLL_INTERVAL = 1000;

    /**
     * Poll Runnables run on the main looper; the answer callbacks inside them come on whatever
     * thread the API client uses.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The polling Runnable now in charge, or null when none; a new pollProgress replaces it, so an
     * older loop sees the mismatch and stops at its next check.
     */
    private Runnable poll;

    public WifiOTAExecutor(Context context) {
    }

    /**
     * Narrows an IoTResponse to its outcome; send calls exactly one of the two methods per
     * request.
     */
    interface Result {
        void onData(Object data);

        void onError(int code, String msg);
    }

    /**
     * A transport exception becomes OTA_ERROR_CODE_INTERNAL_EXCEPTION with the exception text, a
     * response code other than 200 passes its own code and localized message to onError, and only
     * a 200 answer reaches onData with the raw data.
     */
    static void send(String path, String version, Map<String, Object> params, final Result result) {
        IoTRequest request = new IoTRequestBuilder()
                .setScheme(Scheme.HTTPS)
                .setPath(path)
                .setApiVersion(version)
                .setAuthType("iotAuth")
                .setParams(params)
                .build();
        new IoTAPIClientFactory().getClient().send(request, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest ioTRequest, Exception e) {
                result.onError(OTAConstants.OTA_ERROR_CODE_INTERNAL_EXCEPTION, String.valueOf(e));
            }

            @Override
            public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                if (ioTResponse.getCode() != 200) {
                    result.onError(ioTResponse.getCode(), ioTResponse.getLocalizedMsg());
                } else {
                    result.onData(ioTResponse.getData());
                }
            }
        });
    }

    /**
     * A fresh mutable map on each call, so a caller can add keys such as moduleName without
     * touching another request.
     */
    private static Map<String, Object> iotIdParam(String iotId) {
        Map<String, Object> params = new HashMap<>();
        params.put("iotId", iotId);
        return params;
    }

    /** The progress of the given module, or the first one when the module is not listed. */
    static OtaProgress progressOf(Object data, String moduleName) {
        if (data == null) {
            return null;
        }
        // Accepts either an already parsed JSONArray or any value whose string form is a JSON
        // array.
        JSONArray list = data instanceof JSONArray ? (JSONArray) data : JSON.parseArray(data.toString());
        OtaProgress first = null;
        for (int i = 0; i < list.size(); i++) {
            OtaProgress p = list.getObject(i, OtaProgress.class);
            if (first == null) {
                first = p;
            }
            // A null moduleName never matches, so the whole list is walked and the first entry
            // returned: for entries A and B, moduleName B gives B, moduleName C gives A, and an
            // empty list gives null.
            if (moduleName != null && moduleName.equals(p.moduleName)) {
                return p;
            }
        }
        return first;
    }

    /**
     * A missing file fails at once and skips the progress call; a failed answer from either call
     * reaches callback.onFailure as "code:msg".
     */
    @Override
    public void queryOTAStatus(final String iotId, final String moduleName, final IOTAQueryStatusCallback callback) {
        ALog.d(TAG, "queryOTAStatus() called with: iotId = [" + iotId + "], moduleName = [" + moduleName + "]");
        Map<String, Object> params = iotIdParam(iotId);
        params.put("moduleName", moduleName);
        send(OTAConstants.ME_OTA_FIRMWARE_FILE_GET, OTAConstants.ME_OTA_FIRMWARE_FILE_GET_VERSION, params, new Result() {
            @Override
            public void onData(Object data) {
                // Null data and JSON that parses to null both count as no file.
                final FirmwareFile file = data == null ? null : JSON.parseObject(data.toString(), FirmwareFile.class);
                if (file == null) {
                    callback.onFailure("no firmware file");
                    return;
                }
                send(OTAConstants.ME_OTA_PROGRESS, OTAConstants.ME_OTA_PROGRESS_VERSION, iotIdParam(iotId), new Result() {
                    @Override
                    public void onData(Object data) {
                        OtaProgress progress = progressOf(data, moduleName);
                        // Without a progress entry the info is built from the file alone; the
                        // three-argument convert adds the progress.
                        callback.onResponse(progress == null
                                ? OTADeviceInfo.convert(iotId, file)
                                : OTADeviceInfo.convert(iotId, file, progress));
                    }

                    @Override
                    public void onError(int code, String msg) {
                        callback.onFailure(code + ":" + msg);
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFailure(code + ":" + msg);
            }
        });
    }

    /**
     * The device goes in a one-element iotIds array. A rejection ends the upgrade with
     * OTA_FINISHED and then onFailed with OTA_ERROR_CODE_START_UPGRADE_FAILED and "code:msg";
     * polling starts only after acceptance.
     */
    @Override
    public void startUpgrade(final String iotId, final IOTAActionListener listener) {
        ALog.d(TAG, "startUpgrade() called with: iotId = [" + iotId + "]");
        Map<String, Object> params = new HashMap<>();
        JSONArray iotIds = new JSONArray();
        iotIds.add(iotId);
        params.put("iotIds", iotIds);
        send(OTAConstants.ME_OTA_WIFI_START, OTAConstants.ME_OTA_WIFI_START_VERSION, params, new Result() {
            @Override
            public void onData(Object data) {
                // The answer's data is not read; acceptance alone starts polling.
                pollProgress(iotId, listener);
            }

            @Override
            public void onError(int code, String msg) {
                listener.onStateChanged(DeviceOTAState.OTA_FINISHED, null);
                listener.onFailed(OTAConstants.OTA_ERROR_CODE_START_UPGRADE_FAILED, code + ":" + msg);
            }
        });
    }

    /**
     * The one-element array lets the anonymous Runnable refer to itself, so it can compare itself
     * with poll and re-post itself for the next round.
     */
    private void pollProgress(final String iotId, final IOTAActionListener listener) {
        final Runnable[] self = new Runnable[1];
        self[0] = new Runnable() {
            @Override
            public void run() {
                // A Runnable replaced or cleared before it runs does nothing, so a removed or
                // superseded loop sends no more requests.
                if (poll != self[0]) {
                    return;
                }
                send(OTAConstants.ME_OTA_PROGRESS, OTAConstants.ME_OTA_PROGRESS_VERSION, iotIdParam(iotId), new Result() {
                    @Override
                    public void onData(Object data) {
                        // Checked again on the answer, because stopUpgrade or a new upgrade may
                        // change poll while the request is out; a stale answer is dropped without
                        // calling the listener.
                        if (poll != self[0]) {
                            return;
                        }
                        // No module filter here: the first progress entry is taken.
                        OtaProgress progress = progressOf(data, null);
                        if (progress == null) {
                            // Clearing poll before telling the listener ends the loop; a null or
                            // empty progress list counts as a failure.
                            poll = null;
                            listener.onStateChanged(DeviceOTAState.OTA_FINISHED, null);
                            listener.onFailed(OTAConstants.OTA_ERROR_CODE_BIZ_FAIL, "no upgrade progress");
                            return;
                        }
                        // Built with an empty FirmwareFile, since only the progress answer is at
                        // hand while polling.
                        OTADeviceInfo info = OTADeviceInfo.convert(iotId, new FirmwareFile(), progress);
                        // SUCCEEDED and FAILED are the only final statuses; any other status, null
                        // included, counts as still upgrading and schedules another round.
                        if ("SUCCEEDED".equals(progress.status)) {
                            poll = null;
                            listener.onStateChanged(DeviceOTAState.OTA_FINISHED, info.otaUpgradeDTO);
                            listener.onSuccess(new BaseOTAResultInfo());
                        } else if ("FAILED".equals(progress.status)) {
                            poll = null;
                            listener.onStateChanged(DeviceOTAState.OTA_FINISHED, info.otaUpgradeDTO);
                            listener.onFailed(OTAConstants.OTA_ERROR_CODE_DEVICE_ERROR, progress.desc);
                        } else {
                            listener.onStateChanged(DeviceOTAState.OTA_UPGRADING, info.otaUpgradeDTO);
                            // The next round starts POLL_INTERVAL ms after this answer arrives,
                            // not after the last request, so a slow answer stretches the gap: an
                            // answer taking 300 ms gives about 1.3 s between requests.
                            handler.postDelayed(self[0], POLL_INTERVAL);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (poll != self[0]) {
                            return;
                        }
                        // A failed progress request ends the upgrade at once; there is no retry.
                        poll = null;
                        listener.onStateChanged(DeviceOTAState.OTA_FINISHED, null);
                        listener.onFailed(OTAConstants.OTA_ERROR_CODE_BIZ_FAIL, code + ":" + msg);
                    }
                });
            }
        };
        // Set before posting, so the first run passes its own check and any loop still running for
        // an earlier upgrade is superseded.
        poll = self[0];
        handler.post(self[0]);
    }

    /**
     * Stops only the local polling: pending posts are removed and poll is cleared so an answer in
     * flight is dropped. No cloud call is made, iotId is only logged, and the callback reports
     * success whenever one is given.
     */
    @Override
    public void stopUpgrade(String iotId, String productKey, IOTAStopUpgradeCallback callback) {
        ALog.d(TAG, "stopUpgrade() called with: iotId = [" + iotId + "]");
        if (poll != null) {
            handler.removeCallbacks(poll);
            poll = null;
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public void destroy() {
        // All three arguments may be null here because stopUpgrade checks the callback before
        // using it.
        stopUpgrade(null, null, null);
    }
}
