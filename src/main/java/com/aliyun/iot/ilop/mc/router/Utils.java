/*
 * Sends single and batch route lookups to the IoT API gateway over HTTPS, builds the appContext
 * map both lookups carry, derives lookup keys, timestamps monitoring records and tests whether a
 * class can be loaded. The queries read static RouterBusiness fields through getAppContext, so
 * those fields must be set first; replies arrive only through the given IoTCallback.
 */
package com.aliyun.iot.ilop.mc.router;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClient;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.iot.aep.sdk.log.ALog;
import com.aliyun.iot.ilop.mc.router.data.MonitorData;
import com.aliyun.iot.ilop.mc.router.data.RouterInfo;
import com.aliyun.iot.ilop.mc.router.data.RouterParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Utils {
    private static final String TAG = "router-service";

    /**
     * If the package lookup throws, the stack trace is printed and the empty string is returned.
     */
    public static String getAppVersion(Context context) {
        String versionName = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 查询路由
     */
    public static void queryRouterService(String userId, RouterParam reqParam, IoTCallback callback) {
        // reqParam becomes a map of productKey, deviceId and cdnEnv; a null reqParam throws before
        // anything is sent. A fresh client is fetched from a new factory on each call.
        IoTRequest request = new IoTRequestBuilder()
                .setPath("/open/app/mobile/ilop/router/get")
                .setApiVersion("1.0.1")
                .addParam("appContext", getAppContext(userId))
                .addParam("routerParam", reqParam.getRequestParam())
                .setScheme(Scheme.HTTPS)
                .build();
        IoTAPIClient ioTAPIClient = new IoTAPIClientFactory().getClient();
        ioTAPIClient.send(request, callback);
    }

    /**
     * 批量查询路由
     */
    public static void queryRouterListService(String userId, List<RouterParam> reqParams, IoTCallback callback) {
        // Keeps list order; an empty list still sends a request with an empty routerParamList,
        // while a null list throws here.
        List<Map<String, String>> requestParams = new ArrayList<>();
        for (RouterParam param : reqParams) {
            requestParams.add(param.getRequestParam());
        }

        IoTRequest request = new IoTRequestBuilder()
                .setPath("/open/app/mobile/ilop/router/getlist")
                .setApiVersion("1.0.1")
                .addParam("appContext", getAppContext(userId))
                .addParam("routerParamList", requestParams)
                .setScheme(Scheme.HTTPS)
                .build();
        IoTAPIClient ioTAPIClient = new IoTAPIClientFactory().getClient();
        ioTAPIClient.send(request, callback);
    }

    /**
     * 获取appContext
     */
    private static Map<String, String> getAppContext(String userId) {
        // RouterBusiness.appkey and appVersion are read at call time; any that are still null go
        // into the map as null.
        Map<String, String> appContext = new HashMap<>();
        appContext.put("appKey", RouterBusiness.appkey);
        appContext.put("appVersion", RouterBusiness.appVersion);
        appContext.put("userId", userId);
        return appContext;
    }

    /**
     * 将{@link RouterParam}&将{@link RouterInfo}转为唯一key
     */
    public static String convertRouterParamToKey(RouterParam param) {
        // Gives productKey_deviceId without cdnEnv, e.g. a1 and d1 give a1_d1, the same form as
        // RouterInfo.getKey, while RouterParam.getKey would give a1_d1_release. A null field shows
        // up as the text null.
        return param.productKey + "_" + param.deviceId;
    }

    public static String convertRouterInfoToKey(RouterInfo routerInfo) {
        return routerInfo.productKey + "_" + routerInfo.deviceId;
    }

    /**
     * Start and end markers use the fixed keys PREPARE and FINISH, stamped with wall-clock
     * milliseconds when created.
     */
    public static MonitorData generatorStartMonitorData() {
        return new MonitorData("PREPARE", "初始化路由过程链路", System.currentTimeMillis());
    }

    public static MonitorData generatorEndMonitorData() {
        return new MonitorData("FINISH", "路由过程结束", System.currentTimeMillis());
    }

    public static MonitorData generatorNormalMonitorData(String key, String desc) {
        return new MonitorData(key, desc, System.currentTimeMillis());
    }

    /**
     * 通过Class.forName判断类是否存在
     */
    public static boolean hasClass(String className) {
        // Class.forName also runs the class's static initialisation. Missing classes and other
        // Exceptions are logged and yield false, but Errors such as ExceptionInInitializerError
        // are not caught.
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            ALog.e(TAG, "hasClss=" + e);
        } catch (Exception e) {
            ALog.e(TAG, "hasClssEx=" + e);
        }
        return false;
    }
}
