package com.aliyun.iot.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.aliyun.alink.linksdk.tmp.device.deviceshadow.DeviceShadowMgr;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.sdk.tools.Monitor;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class PluginUnitUtils {


    public static final String TAG = "PluginUnitUtils";
    /**
     * Maximum size in bytes of the properties JSON placed in the Bundle: 1024 * 100 = 102400.
     */
    public static final int MAX_SIZE = 1024 * 100;

    /**
     * 通过ITA协议点击设备后，打开设备面板
     * 默认自动传递 properties数据
     *
     * @param from     context 当前页面 Context
     * @param iotId    设备IOTId，自动获取properties
     * @param pageName 自定义插件页面Url
     * @param request  Activity.startActivityForResult 的跳转code
     * @param options  上下文 Bundle ， 用于自定义插件页面{@link FragmentActivity#onCreate(Bundle)}.startActivityForResult 中获取
     * @param pageName_monitor_usage_only 监控专用，名称。
     */
    public static void OpenDevicePanel(Activity from, String iotId, String pageName, Integer request, Bundle options, String pageName_monitor_usage_only) {

        Map<String, String> msgMap = new HashMap<>();
        msgMap.put("code", pageName);
        msgMap.put("message", String.format(Locale.US, "click device、url = %s 、options = %s", pageName, options.toString()));

        Monitor.d("DeviceListClick", msgMap);

        OpenPluginUnit(from, pageName, request, injectBundleInfo(iotId, options), pageName_monitor_usage_only);
    }

    /**
     * 跳转页面回调 适用于 StartDevActivity.StartUri.PLUGINUNIT
     * ITA路由协议方式，跳转对应页面Url
     *
     * @param from    context 当前页面 Context
     * @param pageUrl 自定义插件页面Url
     * @param options 上下文 Bundle ， 用于自定义插件页面 {@link FragmentActivity#onCreate(Bundle)} 中获取
     */
    public static void OpenPluginUnit(Context from, String pageUrl, Bundle options) {
        Router.getInstance().toUrl(from, pageUrl, options);
        /*
         *note1
         *
         *插件开发者，通过ITA协议(日志组件)来上传自定义插件页面Url
         * */
        ILog.i("PerformanceTag", "{\"mod\":\"android\",\"event\":\"pageopen\", \"id\":\"\", \"params\":{\"pagename\":\"" + pageUrl + "\"}}");
    }

    /**
     * 跳转页面 适用于 StartDevActivity.StartUri.PLUGINUNIT
     * ITA路由协议方式，跳转对应页面Url
     *
     * @param from    context 当前页面 Context
     * @param pageUrl 自定义插件页面Url
     * @param options 上下文 Bundle ， 用于自定义插件页面 {@link FragmentActivity#onCreate(Bundle)} 中获取
     */
    public static void OpenPluginUnit(Activity from, String pageUrl, Bundle options) {
        Router.getInstance().toUrl(from, pageUrl, options);
        /*
         *note1
         *
         *插件开发者，通过ITA协议(日志组件)来上传自定义插件页面Url
         * */
        ILog.i("PerformanceTag", "{\"mod\":\"android\",\"event\":\"pageopen\", \"id\":\"\", \"params\":{\"pagename\":\"" + pageUrl + "\"}}");
    }

    /**
     * 跳转页面回调 适用于 StartDevActivity.StartUri.PLUGINUNIT
     *
     * @param from    context 当前页面 Context
     * @param pageUrl 自定义插件页面Url
     * @param options 上下文 Bundle ， 用于自定义插件页面{@link FragmentActivity#onCreate(Bundle)} 中获取
     * @param request startActivityForResult 的code
     */
    public static void OpenPluginUnit(Activity from, String pageUrl, Integer request, Bundle options) {
        Router.getInstance().toUrlForResult(from, pageUrl, request, options);
        /*
         *note1
         *
         *插件开发者，通过ITA协议(日志组件)来上传自定义插件页面Url
         * */
        ILog.i("PerformanceTag", "{\"mod\":\"android\",\"event\":\"pageopen\", \"id\":\"\", \"params\":{\"pagename\":\"" + pageUrl + "\"}}");
    }

    /**
     * 跳转页面回调 适用于 StartDevActivity.StartUri.PLUGINUNIT
     *
     * @param from    context 当前页面 Context
     * @param pageUrl 自定义插件页面Url
     */
    public static void OpenPluginUnit(Activity from, String pageUrl, Integer request) {
        Router.getInstance().toUrlForResult(from, pageUrl, request);
        /*
         *note1
         *
         *插件开发者，通过ITA协议(日志组件)来上传自定义插件页面Url
         * */
        ILog.i("PerformanceTag", "{\"mod\":\"android\",\"event\":\"pageopen\", \"id\":\"\", \"params\":{\"pagename\":\"" + pageUrl + "\"}}");
    }

    /**
     * 跳转页面回调 适用于 StartDevActivity.StartUri.PLUGINUNIT
     * ITA路由协议方式，跳转对应页面Url
     *
     * @param from    context 当前页面 Context
     * @param pageUrl 自定义插件页面Url
     * @param request startActivityForResult 的code
     * @param options 上下文 Bundle ， 用于自定义插件页面 {@link FragmentActivity#onCreate(Bundle)} 中获取
     * @param pageName 统计使用的页面名称
     */
    public static void OpenPluginUnit(Activity from, String pageUrl, Integer request, Bundle options, String pageName) {
        Router.getInstance().toUrlForResult(from, pageUrl, request, options);
        /*
         *note1
         *
         *插件开发者，通过ITA协议(日志组件)来上传自定义插件页面Url
         * */
        ILog.i("PerformanceTag", "{\"mod\":\"android\",\"event\":\"pageopen\", \"id\":\"\", params:{\"pagename\":\"" + pageName + "\"}}");
    }



    /**
     * Returns the "data" object of a JSON response as a string, or null if the input is empty, not
     * JSON, or has no object "data".
     */
    public static String getDataFromResponse(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject data = jsonObject.optJSONObject("data");
            return data == null ? null : data.toString();
        } catch (Exception e) {
            ILog.e(TAG, "exception happens when getDataFromResponse:");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * With an empty iotId the Bundle is returned untouched and may be null. Otherwise a Bundle is
     * ensured and iotId is added.
     */
    public static Bundle injectBundleInfo(String iotId, Bundle options) {
        if (TextUtils.isEmpty(iotId)) {
            return options;
        }
        options = options == null ? new Bundle() : options;
        options.putString("iotId", iotId);
        String dataFromResponse = getDataFromResponse(DeviceShadowMgr.getInstance().getProps(iotId));
        // Properties are added only below MAX_SIZE bytes, measured in the default charset; larger
        // shadow data is dropped silently.
        if (dataFromResponse != null && dataFromResponse.getBytes().length < MAX_SIZE) {
            options.putString("properties", dataFromResponse);
        }
        return options;
    }

}
