/*
 * Starts device discovery through the TmpSdk device manager, either on demand or when the router
 * is asked to open a URL that begins with PREFIX_PLUGIN. init installs a router interceptor that
 * decides whether to scan from the product environment and a stored preference, then calls the
 * no-argument discoveryDevices. Each scan requires both BLE scan and BLE connect permissions.
 * Exceptions from the SDK are caught and ignored, so callers get no failure signal.
 */
package com.aliyun.iot.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.aliyun.alink.business.devicecenter.utils.PermissionCheckerUtils;
import com.aliyun.alink.linksdk.tmp.TmpSdk;
import com.aliyun.alink.linksdk.tmp.api.DeviceBasicData;
import com.aliyun.alink.linksdk.tmp.api.IDiscoveryFilter;
import com.aliyun.alink.linksdk.tmp.api.OutputParams;
import com.aliyun.alink.linksdk.tmp.data.discovery.DiscoveryConfig;
import com.aliyun.alink.linksdk.tmp.listener.IDevListener;
import com.aliyun.alink.linksdk.tmp.utils.ErrorInfo;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.component.router.RouterRequest;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.framework.config.GlobalConfig;
import com.aliyun.iot.ilop.ILog;

/**
 * 设备辅助类
 * 处理一些设备相关的扩展逻辑
 */
public class DeviceHelper {
    public static final String PREFIX_PLUGIN = "link://router/";

    public static final String TAG = "DeviceHelper";

    /**
     * 初始化：注册路由拦截器，打开插件页面时触发设备发现
     */
    public static void init() {
        // The interceptor runs for every routed URL but acts only on plugin URLs. It returns the
        // request unchanged, so routing continues as normal.
        Router.getInstance().addUrlInterceptor(new Router.UrlInterceptor() {
            @Override
            public RouterRequest onIntercept(RouterRequest request) {
                if (null != request.getUrl()
                        && request.getUrl().startsWith(DeviceHelper.PREFIX_PLUGIN)) {
                    ALog.d(TAG, "enter " + request.getUrl());

                    boolean isDiscoveryOn = false;
                    // In production, discovery is always on. Elsewhere it follows the int
                    // "discovery_on" in the "discovery_setting" preferences, which defaults to 1
                    // when missing, so only a stored value of 0 or less turns it off.
                    if ("production".equals(GlobalConfig.getInstance().getInitConfig().getProductEnv())) {
                        isDiscoveryOn = true;
                    } else {
                        SharedPreferences preferences = AApplication.getInstance().getApplicationContext().getSharedPreferences("discovery_setting", Context.MODE_PRIVATE);
                        isDiscoveryOn = preferences.getInt("discovery_on", 1) >= 1;
                    }

                    ALog.d(TAG, "addUrlInterceptor onIntercept DeviceHelper.discoveryDevices isDiscoveryOn:" + isDiscoveryOn);
                    if (isDiscoveryOn) {
                        DeviceHelper.discoveryDevices();
                    }
                }

                return request;
            }
        });
    }

    /**
     * Any exception from the SDK is caught and ignored, so the caller gets no indication of
     * failure.
     */
    public static void stopDiscoverDevices() {
        try {
            TmpSdk.getDeviceManager().stopDiscoverDevices();
        } catch (Exception e) {
        }
    }

    public static void discoveryDevices() {
        // Scans for devices of any model, with a timeout of 40 * 1000 = 40000.
        discoveryDevices(null, 40 * 1000);
    }

    public static void discoveryDevices(@Nullable String model, long timeout) {
        // Both the BLE scan and BLE connect permissions must be granted. If either is missing, the
        // method logs a warning and returns without starting a scan.
        if (!PermissionCheckerUtils.hasBleScanPermission(AApplication.getInstance().getApplicationContext())) {
            ALog.w(TAG, "discoveryDevices startLoopScan hasBleScanPermission = false");
            return;
        }

        if (!PermissionCheckerUtils.hasBleConnectPermission(AApplication.getInstance().getApplicationContext())) {
            ALog.w(TAG, "discoveryDevices startLoopScan hasBleConnectPermission = false");
            return;
        }

        ILog.d(TAG, "discoveryDevices");
        try {
            DiscoveryConfig discoveryConfig = new DiscoveryConfig();
            DiscoveryConfig.DiscoveryParams discoveryParams = new DiscoveryConfig.DiscoveryParams();
            // Requests the LOW_LATENCY strategy; no other discovery parameter is set.
            discoveryParams.discoveryStrategy = DiscoveryConfig.DiscoveryStrategy.LOW_LATENCY;
            discoveryConfig.discoveryParams = discoveryParams;

            // 指定型号时只保留该型号的设备
            TmpSdk.getDeviceManager().discoverDevices(null, false, timeout, discoveryConfig,
                    new IDiscoveryFilter() {
                        @Override
                        public boolean doFilter(DeviceBasicData deviceBasicData) {
                            // A null or empty model accepts every device. Otherwise the match is
                            // an exact, case-sensitive comparison with the device's model type, so
                            // model "A1" rejects a device that reports "a1".
                            if (TextUtils.isEmpty(model))
                                return true;
                            else
                                return model.equals(deviceBasicData.getModelType());
                        }
                    }, new IDevListener() {
                        // Both listener callbacks only log, so scan results and failures are not
                        // passed back to the caller of discoveryDevices.
                        @Override
                        public void onSuccess(Object tag, OutputParams outputParams) {
                            ILog.d(TAG, "IDevListener#onSuccess");

                        }

                        @Override
                        public void onFail(Object tag, ErrorInfo errorInfo) {
                            ILog.w(TAG, "IDevListener#onFail");
                        }
                    });

        } catch (Exception e) {
        }
    }
}
