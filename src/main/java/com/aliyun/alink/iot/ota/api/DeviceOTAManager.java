/*
 * Entry point that runs device OTA through one lazily built executor. Callers run init first. Each
 * query or upgrade call then checks the initialized flag and the OTAInfo, builds the executor from
 * the info's OTA type if it is absent, and hands the work to it. It wraps the caller's callback in
 * a logging forwarder. stopOTA and deInit drop the shared executor, so the next call builds a
 * fresh one.
 */
package com.aliyun.alink.iot.ota.api;

import android.content.Context;
import android.text.TextUtils;

import com.aliyun.alink.iot.ota.bean.OTADeviceInfo;
import com.aliyun.alink.iot.ota.config.OTAInitializer;
import com.aliyun.alink.iot.ota.listener.IOTAExecutor;
import com.aliyun.alink.iot.ota.log.ALog;
import com.aliyun.alink.iot.ota.plugin.OTAStrategyPlugin;

import java.util.concurrent.atomic.AtomicBoolean;

public class DeviceOTAManager implements IDeviceOTAManagerListener {

    /**
     * Application context saved by init and handed to OTAStrategyPlugin when the executor is
     * built.
     */
    private Context context = null;
    /**
     * Built on first use from that call's deviceOTAType and reused by later calls, whatever their
     * type, until stopOTA or deInit clears it.
     */
    private IOTAExecutor executor = null;
    /**
     * Gates queryOTAStatus and startOTA; init sets it, and deInit clears it.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);

    @Override
    public void init(Context context) {

        ALog.d("DeviceOTAManager", "init() called with: context = [" + context + "]");

        // A null context is rejected before the flag is touched, so a failed init leaves the
        // manager uninitialized.
        if (context == null) {
            throw new IllegalArgumentException("context cannot be null.");
        }

        // A repeated init is a no-op, and the context from the first call is kept.
        if (initialized.get()) {
            return;
        }

        initialized.set(true);

        // The application context is stored instead of the caller's context, so the held reference
        // lives as long as the process.
        this.context = context.getApplicationContext();
        OTAInitializer.init(this.context);
    }

    @Override
    public void deInit() {
        ALog.d("DeviceOTAManager", "deInit() called");

        // Clears only the flag and the executor; the context stays, and a later init returns early
        // only if the flag is still set.
        initialized.set(false);

        if (executor != null) {
            executor.destroy();
            executor = null;
        }
    }

    @Override
    public void queryOTAStatus(BaseOTAInfo baseOTAInfo, IOTAQueryStatusCallback callback) {

        ALog.d("DeviceOTAManager", "queryOTAStatus() called with: baseOTAInfo = [" + baseOTAInfo + "], callback = [" + callback + "]");

        IOTAQueryStatusCallback delegate = callback;
        // Without a callback, no result could be delivered, so nothing is queried.
        if (delegate == null) {
            return;
        }

        if (!initialized.get()) {
            delegate.onFailure("queryOTAStatus failed, not inited.");
            return;
        }

        if (!isInfoValid(baseOTAInfo)) {
            delegate.onFailure("queryOTAStatus failed, base ota info invalid.");
            return;
        }

        if (executor == null) {
            executor = OTAStrategyPlugin.getInstance().createStrategy2(context, baseOTAInfo.getDeviceOTAType());
        }

        // The plugin can return null; that is reported as a failure instead of a crash.
        if (executor == null) {
            delegate.onFailure("queryOTAStatus failed, iotaExecutor is null, maybe not inited.");
            return;
        }

        // The inner callback logs each result before forwarding it unchanged to the caller's
        // callback.
        executor.queryOTAStatus(baseOTAInfo.getIotId(), baseOTAInfo.getModuleName(), new IOTAQueryStatusCallback() {
            @Override
            public void onResponse(OTADeviceInfo deviceInfo) {
                ALog.d("DeviceOTAManager", "queryOTAStatus onResponse() called with: deviceInfo = [" + deviceInfo + "]");
                IOTAQueryStatusCallback delegate = callback;
                if (delegate != null) {
                    delegate.onResponse(deviceInfo);
                }
            }

            @Override
            public void onFailure(String msg) {
                ALog.d("DeviceOTAManager", "queryOTAStatus onFailure() called with: msg = [" + msg + "]");
                IOTAQueryStatusCallback delegate = callback;
                if (delegate != null) {
                    delegate.onFailure(msg);
                }
            }
        });
    }

    @Override
    public void startOTA(BaseOTAInfo otaInfo, IOTAActionListener listener) {

        ALog.d("DeviceOTAManager", "startOTA() called with: otaInfo = [" + otaInfo + "], listener = [" + listener + "]");

        IOTAActionListener delegate = listener;
        // A null listener means no upgrade is started at all.
        if (delegate == null) {
            return;
        }

        if (!initialized.get()) {
            // Each early failure reports OTA_FINISHED, then onFailed with code 1025, so the caller
            // always sees a terminal state before the error.
            delegate.onStateChanged(DeviceOTAState.OTA_FINISHED, null);
            delegate.onFailed(1025, "startOTA failed, not inited.");
            return;
        }

        if (!isInfoValid(otaInfo)) {
            delegate.onStateChanged(DeviceOTAState.OTA_FINISHED, null);
            delegate.onFailed(1025, "queryOTAStatus failed, base ota info invalid.");
            return;
        }

        if (executor == null) {
            executor = OTAStrategyPlugin.getInstance().createStrategy2(context, otaInfo.getDeviceOTAType());
        }

        if (executor == null) {
            delegate.onStateChanged(DeviceOTAState.OTA_FINISHED, null);
            delegate.onFailed(1025, "queryOTAStatus failed, iotaExecutor is null, maybe not inited.");
            return;
        }

        // OTA_REQUEST_INFO is reported before the executor runs, so the caller sees progress even
        // if the executor calls back late.
        delegate.onStateChanged(DeviceOTAState.OTA_REQUEST_INFO, null);

        // Only iotId is passed to the upgrade; the moduleName in otaInfo is not used here.
        executor.startUpgrade(otaInfo.getIotId(), new IOTAActionListener() {
            @Override
            public void onStateChanged(DeviceOTAState state, BaseOTAStatusInfo statusInfo) {
                ALog.d("DeviceOTAManager", "onStatusChange() called with: info = [" + statusInfo + "]");
                IOTAActionListener delegate = listener;
                if (delegate != null) {
                    delegate.onStateChanged(state, statusInfo);
                }
            }

            @Override
            public void onSuccess(BaseOTAResultInfo resultInfo) {
                ALog.d("DeviceOTAManager", "onSuccess() called with: resultInfo = [" + resultInfo + "]");
                IOTAActionListener delegate = listener;
                if (delegate != null) {
                    delegate.onSuccess(resultInfo);
                }
            }

            @Override
            public void onFailed(int code, String message) {
                ALog.d("DeviceOTAManager", "onFailed() called with: code = [" + code + "], message = [" + message + "]");
                IOTAActionListener delegate = listener;
                if (delegate != null) {
                    delegate.onFailed(code, message);
                }
            }
        });
    }

    @Override
    public void stopOTA() {
        ALog.d("DeviceOTAManager", "stopOTA() called");

        if (executor == null) {
            return;
        }

        // The executor is stopped with null arguments and then discarded. initialized stays set,
        // so later calls rebuild it.
        executor.stopUpgrade(null, null, null);
        executor = null;
    }

    /**
     * moduleName is not checked, because it defaults to "default".
     */
    private boolean isInfoValid(BaseOTAInfo baseOTAInfo) {

        if (baseOTAInfo == null) {
            return false;
        }

        if (TextUtils.isEmpty(baseOTAInfo.getIotId())) {
            return false;
        }

        if (baseOTAInfo.getDeviceOTAType() == null) {
            return false;
        }

        return true;
    }

}
