/*
 * Resolves routing data (RouterInfo) for devices keyed as productKey_deviceId. It serves results
 * from a CacheManager when it can and otherwise queries a cloud router service through Utils,
 * either one device at a time or in batches of at most 50. The static init must run before
 * getInstance. getInstance lazily builds the one instance, whose constructor loads the cache,
 * registers URL handlers with Router and subscribes to login changes through OADepAdapter or a
 * local broadcast. Device-list updates and cache-load completion start batch refreshes, while the
 * getRouter overloads answer single lookups through an IRouterListener. Two volatile flags block
 * overlapping single and batch requests, a counter tracks batch refreshes that were deferred, and
 * routerResultTypeSet holds keys the service has already answered so they are not queried again.
 */
package com.aliyun.iot.ilop.mc.router;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.framework.config.GlobalConfig;
import com.aliyun.iot.aep.sdk.log.ALog;
import com.aliyun.iot.ilop.mc.router.data.AppContext;
import com.aliyun.iot.ilop.mc.router.data.DeviceInfo;
import com.aliyun.iot.ilop.mc.router.data.MonitorData;
import com.aliyun.iot.ilop.mc.router.data.RouterInfo;
import com.aliyun.iot.ilop.mc.router.data.RouterParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class RouterBusiness {

    public static final String TAG = "router-service";
    public static final String AUTH_IOT_TOKEN_IDENTITY_ID_KEY = "identityId";
    public static final String AUTH_IOT_TOKEN_STATUS_KEY = "status";
    public static final String AUTH_IOT_TOKEN_STATUS_REFRESH_SUCCESS = "refreshSuccess";
    public static final String AUTH_IOT_TOKEN_STATUS_REFRESH_FAIL = "refreshFail";
    public static final String AUTH_IOT_TOKEN_STATUS_INVALID = "invalid";
    /**
     * Action that loginBR listens for; the intent carries its status and identityId under the two
     * extra keys above.
     */
    public static final String AUTH_IOT_TOKEN_STATUS_CHANGE_BROADCAST = "com.ilop.auth.iotToken.change";
    private static RouterBusiness INSTANCE;
    /**
     * 当前正在请求，无返回
     */
    private static final int ROUTER_CODE_REQUESTING = 300;
    /**
     * 云端接口返回没有结果
     */
    private static final int ROUTER_CODE_NOT_FOUND = 301;
    /**
     * 云端接口调用失败
     */
    private static final int ROUTER_CODE_REQUEST_FAILED = 302;
    /**
     * 云端返回数据格式解析错误
     */
    private static final int ROUTER_CODE_DATA_FORMAT_ERROR = 303;

    /**
     * Set only by init; getInstance throws while this is null, so init has to run before any other
     * use of the class.
     */
    private static Context context;

    public static String appkey;
    /**
     * APP版本号
     */
    public static String appVersion = "";
    /**
     * CDN 使用的环境，默认是release
     */
    public String cdnEnv = "release";

    /**
     * Filled in by init by probing for the login class; _init uses it to choose between
     * OADepAdapter and the local broadcast receiver.
     */
    private static AtomicBoolean hasOADep = new AtomicBoolean(false);
    /**
     * Filled in by init by probing for the RN container class; _init uses it to choose how URL
     * handlers are registered.
     */
    private static AtomicBoolean hasRNDep = new AtomicBoolean(false);

    private IntentFilter loginStatusFilter = null;
    /**
     * 缓存管理器
     */
    private CacheManager cacheManager = new CacheManager();
    /**
     * 是否初始化的标记位
     */
    private volatile boolean initFlag = false;
    /**
     * 单个路由接口是否在请求中
     */
    private volatile boolean isRouterRequestFlag = false;
    /**
     * 批量路由接口是否在请求中
     */
    private volatile boolean isRouterListRequestFlag = false;
    /**
     * 当前需要刷新的请求次数
     */
    private volatile AtomicInteger needNextRefreshRouterCount = new AtomicInteger(0);
    /**
     * 当前用户的登录id
     */
    private String userId = "";
    /**
     * APP的相关信息
     */
    private AppContext appContext = new AppContext();

    /**
     * 有路由返回的设备类型
     */
    private Set<String> routerResultTypeSet = new CopyOnWriteArraySet<>();


    /**
     * The statics are assigned before getInstance because the constructor reads context and both
     * flags. A second call overwrites these statics, but the existing instance is kept and _init
     * does not run again.
     */
    public static void init(Context context, String appkey) {
        RouterBusiness.context = context;
        RouterBusiness.appkey = appkey;
        hasOADep.set(Utils.hasClass("com.aliyun.iot.aep.sdk.login.LoginBusiness"));
        hasRNDep.set(Utils.hasClass("com.aliyun.alink.alirn.RNContainer"));
        getInstance();
    }

    /**
     * Throws IllegalArgumentException until init has stored a context. The null check is repeated
     * inside the class lock so that only one instance is built.
     */
    public static RouterBusiness getInstance() {
        if (context == null) {
            throw new IllegalArgumentException("RouterBusiness Must init First");
        }
        if (null == INSTANCE) {
            synchronized (RouterBusiness.class) {
                if (null == INSTANCE) {
                    INSTANCE = new RouterBusiness();
                }
            }
        }
        return INSTANCE;
    }

    private RouterBusiness() {
        _init();
    }

    /**
     * initFlag makes repeat calls return at once. The listener is attached before
     * cacheManager.init so that the load-complete notification can reach refreshRouter.
     */
    private void _init() {
        if (initFlag) {
            return;
        }
        ALog.i(TAG, "路由服务执行初始化动作");
        cacheManager.setListener(new DefaultCacheManagerLister());
        cacheManager.init(context);

        // Replaces the default "release"; every RouterParam built later carries this value as
        // cdnEnv.
        cdnEnv = GlobalConfig.getInstance().getBoneEnv();
        // At construction userId is still its initial empty string; it is set later by loginBR or
        // updateLoginUserId.
        ALog.i(TAG, "获取到当前登录用户Id为：" + userId);
        if (hasOADep.get()) {
            OADepAdapter.oaLoginAdapter(context);
        } else {
            updateRouterInfoWhenLoginStatusChange(context);
        }
        appVersion = Utils.getAppVersion(context);

        if (!hasRNDep.get()) {
            MCRouterUrlHandler routerUrlHandler = new MCRouterUrlHandler();
            Router.getInstance().registerRegexUrlHandler("link://(router|plugin){1}/\\w+$", routerUrlHandler);
            Router.getInstance().registerRegexUrlHandler("https?://plugin(\\.daily)?\\.vapp\\.cloudhost\\.link/pluginid/\\w+(/\\w+)?", routerUrlHandler);
            Router.getInstance().registerRegexUrlHandler("https?://((25[0-5]|2[0-4]\\d|[01]?\\d\\d?)\\.){3}(25[0-5]|2[0-4]\\d|[01]?\\d\\d?):808\\d/.+", routerUrlHandler);
        } else {
            Router.getInstance().registerModuleUrlHandler("link://(router|plugin){1}/\\w+$", new MCRouterUrlHandler());
        }
        // Set last, so a run that throws part-way leaves the flag false.
        initFlag = true;
    }

    /**
     * 登录状态改变广播
     */
    private BroadcastReceiver loginBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ALog.d(TAG, "onReceive() called with: context = [" + context + "], intent = [" + intent + "]");
            if (intent == null) {
                return;
            }
            // Either extra may be null; a null status matches neither branch below, so the
            // broadcast is ignored.
            String status = intent.getStringExtra(AUTH_IOT_TOKEN_STATUS_KEY);
            String identityId = intent.getStringExtra(AUTH_IOT_TOKEN_IDENTITY_ID_KEY);


            // refreshSuccess stores the identity as userId, which is passed to every later router
            // query. refreshFail wipes both cached routes and answered keys. Any other status,
            // such as invalid, changes nothing.
            if (AUTH_IOT_TOKEN_STATUS_REFRESH_SUCCESS.equals(status)) {
                ALog.i(TAG, "app login. userid = " + identityId);
                ALog.i(TAG, "获取到当前登录用户Id为：" + identityId);
                userId = identityId;
            } else if (AUTH_IOT_TOKEN_STATUS_REFRESH_FAIL.equals(status)) {
                ALog.i(TAG, "app logout. userid = " + identityId);
                // 退出登录，清空缓存
                ALog.i(TAG, "用户已退出登录，清空路由缓存");
                // The answered-key set is cleared together with the cache so that, after the next
                // login, devices are queried again instead of being reported as having no router.
                routerResultTypeSet.clear();
                cacheManager.clearCache();
            }
        }
    };

    private void updateRouterInfoWhenLoginStatusChange(Context context) {
        ALog.d(TAG, "updateRouterInfoWhenLoginStatusChange() called with: context = [" + context + "]");
        if (loginStatusFilter == null) {
            loginStatusFilter = new IntentFilter(AUTH_IOT_TOKEN_STATUS_CHANGE_BROADCAST);
        }
        // Registered on LocalBroadcastManager, so only broadcasts sent through the same in-process
        // manager reach loginBR.
        LocalBroadcastManager.getInstance(context).registerReceiver(loginBR, loginStatusFilter);
    }

    /**
     * 更新设备列表并刷新路由
     *
     * @param deviceInfoList 设备列表
     */
    public void updateDeviceInfoList(List<DeviceInfo> deviceInfoList) {
        ALog.i(TAG, "更新设备列表数据");
        // The new list is stored first so that refreshRouter, which reads the device list back
        // from the cache, sees these devices.
        cacheManager.updateDeviceList(deviceInfoList);
        refreshRouter();
    }

    /**
     * 更新当前登录用户
     */
    public void updateLoginUserId(String userId) {
        this.userId = userId;
    }

    /**
     * 通过productKey和deviceId获取路由信息
     *
     * @param productKey 路由的产品productKey
     * @param deviceId   路由的deviceId
     * @param cache      快捷参数，true代表优先使用缓存，false代表强制从云端获取
     * @param listener   路由服务回调
     */
    public void getRouter(String productKey, String deviceId, boolean cache, IRouterListener listener) {
        if (cache) {
            ALog.i(TAG, "使用缓存，转发到已有接口");
            getRouter(productKey, deviceId, listener);
        } else {
            ALog.i(TAG, "不使用缓存，直接强制进行云端接口请求");
            List<MonitorData> monitorDataList = new ArrayList<>();
            monitorDataList.add(Utils.generatorStartMonitorData());
            if (isRouterRequestFlag) {
                ALog.i(TAG, "已经有单路由接口在请求了，直接返回");
                monitorDataList.add(Utils.generatorNormalMonitorData("QUERY_ROUTER_FAILED", "路由已经在查询中，本次查询被拒绝"));
                // The listener is called synchronously here, with no cloud call made.
                listener.getRouterFailed(ROUTER_CODE_REQUESTING, "a request is running");
                return;
            }
            // Set before sending; the DefaultIoTCallback clears it in onResponse or onFailure, so
            // a callback that never arrives would leave every later single query rejected.
            isRouterRequestFlag = true;
            monitorDataList.add(Utils.generatorNormalMonitorData("QUERYING_ROUTER", "去云端查询路由"));
            Utils.queryRouterService(userId, new RouterParam(productKey, deviceId, cdnEnv), new MonitorIotCallback(false, listener, monitorDataList));
        }
    }

    /**
     * Lookup order for a key such as "pk1_dev9". A cache hit returns success at once. A key
     * already in routerResultTypeSet with no cached route fails with 404. Anything else goes to
     * the cloud unless another single request is running.
     */
    public void getRouter(String productKey, String deviceId, IRouterListener listener) {
        List<MonitorData> monitorDataList = new ArrayList<>();
        monitorDataList.add(Utils.generatorStartMonitorData());
        RouterInfo routerInfo = cacheManager.getRouter(productKey + "_" + deviceId);
        if (null != routerInfo) {
            ALog.i(TAG, "缓存中找到了路由数据，直接返回，返回的数据为：" + routerInfo.toString());
            monitorDataList.add(Utils.generatorNormalMonitorData("GET_FROM_ROUTE_CACHE", "从缓存中获取到了路由数据"));
            listener.getRouterSuccess(routerInfo);
        } else {
            monitorDataList.add(Utils.generatorNormalMonitorData("GET_FROM_CACHE", "从缓存没有获取到路由数据"));
            // A key lands in this set only after the service answered with no data, an empty
            // string or data that parsed; a missing cache entry in that case means the device has
            // no route.
            if (routerResultTypeSet.contains(productKey + "_" + deviceId)) {
                ALog.i(TAG, "已经请求过新的路由服务了，路由服务返回了数据，不需要再查询了，直接返空，走RN逻辑");
                monitorDataList.add(Utils.generatorNormalMonitorData("CHECK_FROM_FLAG_CACHE", "路由标记缓存中存在标记位，不存在H5路由"));
                listener.getRouterFailed(404, "no router");
            } else {
                ALog.i(TAG, "缓存中没有找到路由数据，并且没有请求过，请求新的H5路由");
                if (isRouterRequestFlag) {
                    ALog.i(TAG, "已经有单路由接口在请求了，直接返回");
                    monitorDataList.add(Utils.generatorNormalMonitorData("QUERY_ROUTER_FAILED", "路由已经在查询中，本次查询被拒绝"));
                    listener.getRouterFailed(ROUTER_CODE_REQUESTING, "a request is running");
                    return;
                }
                isRouterRequestFlag = true;
                monitorDataList.add(Utils.generatorNormalMonitorData("QUERYING_ROUTER", "去云端查询路由"));
                Utils.queryRouterService(userId, new RouterParam(productKey, deviceId, cdnEnv), new MonitorIotCallback(false, listener, monitorDataList));
            }
        }
    }

    /**
     * The routerParam's own cdnEnv is not used; the call forwards only productKey and deviceId.
     */
    public void getRouter(RouterParam routerParam, IRouterListener listener) {
        getRouter(routerParam.productKey, routerParam.deviceId, listener);
    }

    /**
     * Each cached device key is split on "_", so "pk1_dev9" becomes RouterParam("pk1", "dev9",
     * cdnEnv). The batch query is called even when every key was skipped, which lets the
     * empty-list branch lower the deferred counter.
     */
    private void refreshRouter() {
        Set<String> deviceSet = cacheManager.getDeviceList();
        List<RouterParam> routerParams = new ArrayList<>();
        for (String device : deviceSet) {
            // Keys the service has already answered are left out of the batch.
            if (routerResultTypeSet.contains(device)) {
            } else {
                String[] tempList = device.split("_");
                routerParams.add(new RouterParam(tempList[0], tempList[1], cdnEnv));
            }
        }
        queryRouterListFromService(routerParams);
    }

    /**
     * 批量查询路由
     */
    private void queryRouterListFromService(List<RouterParam> routerParamList) {
        // If a batch is in flight, this call's parameters are dropped and only the counter records
        // that another refresh is wanted.
        if (isRouterListRequestFlag) {
            needNextRefreshRouterCount.incrementAndGet();
            ALog.i(TAG, "已经有批量接口在查询了，不需要并行请求，等待下一次自动触发，当前剩余查询次数：" + needNextRefreshRouterCount.get());
            return;
        }
        // An empty or null list uses up one deferred refresh. Starting from 0, the decrement gives
        // -1, and the check below resets it to 0, so the counter never stays negative.
        if (null == routerParamList || routerParamList.isEmpty()) {
            needNextRefreshRouterCount.decrementAndGet();
            ALog.i(TAG, "请求参数为空，当前请求被自动跳过,剩余自动请求次数：" + needNextRefreshRouterCount.get());
            if (needNextRefreshRouterCount.get() < 0) {
                ALog.i(TAG, "剩余自动请求次数重置为0");
                needNextRefreshRouterCount.set(0);
            }
            return;
        }
        // The flag is set before the list is trimmed, so a second call arriving now is deferred
        // rather than sent in parallel.
        isRouterListRequestFlag = true;
        // Only the first 50 parameters are sent, and the counter is raised even when there are
        // exactly 50. With 120 devices, 50 go now; the other 70 are not yet in
        // routerResultTypeSet, so a later refreshRouter picks them up.
        if (routerParamList.size() >= 50) {
            ALog.i(TAG, "路由参数超过50，当前请求结束之后，会自动请求下一次");
            routerParamList = routerParamList.subList(0, 50);
            needNextRefreshRouterCount.incrementAndGet();
        }
        // The current cdnEnv is written onto every parameter, including ones the caller built.
        for (int i = 0; i < routerParamList.size(); i++) {
            routerParamList.get(i).cdnEnv = cdnEnv;
        }
        // No listener is passed, so batch results only fill the cache and routerResultTypeSet.
        Utils.queryRouterListService(userId, routerParamList, new DefaultIoTCallback(true, null, null));
    }

    /**
     * 默认路由请求方法类
     */
    public class DefaultIoTCallback implements IoTCallback {
        public boolean listRequestFlag = false;
        public IRouterListener listener;
        public List<MonitorData> monitorDataList;

        public DefaultIoTCallback(boolean listRequestFlag, IRouterListener listener, List<MonitorData> monitorDataList) {
            this.listRequestFlag = listRequestFlag;
            this.listener = listener;
            this.monitorDataList = monitorDataList;
            // A null list is replaced so that the add calls in onResponse never run on null.
            if (null == monitorDataList) {
                this.monitorDataList = new ArrayList<>();
            }
        }

        /**
         * @param ioTRequest 请求
         * @param e          异常信息
         * @desc 路由请求失败
         */
        @Override
        public void onFailure(IoTRequest ioTRequest, Exception e) {
            ALog.i(TAG, "请求路由单接口失败，走默认RN逻辑,异常信息为：" + e.toString());
            if (listRequestFlag) {
                isRouterListRequestFlag = false;
            } else {
                isRouterRequestFlag = false;
            }
            if (null != listener) {
                listener.getRouterFailed(ROUTER_CODE_REQUEST_FAILED, "query router service failed");
            }
        }

        /**
         * @desc 记录已经请求过路由的设备
         */
        private void dealResultFlag(IoTRequest ioTRequest) {
            if (listRequestFlag) {
                List<Map> routerParamList = (List<Map>) ioTRequest.getParams().get("routerParamList");
                for (Map routerParamMap : routerParamList) {
                    routerResultTypeSet.add(routerParamMap.get("productKey") + "_" + routerParamMap.get("deviceId"));
                }
            } else {
                Map routerParam = (Map) ioTRequest.getParams().get("routerParam");
                routerResultTypeSet.add(routerParam.get("productKey") + "_" + routerParam.get("deviceId"));
            }
        }

        /**
         * 通过原始的请求结果，解析路由信息，将原始的JSONOBJECT数据解析为RouterInfo
         *
         * @param originData 原始的请求结果，即 response.getData()
         * @return 解析后的列表或者对象，解析失败返回NULL
         */
        private Object dealRouterInfoFromResponse(Object originData) {
            if (listRequestFlag) {
                try {
                    if (originData instanceof JSONArray) {
                        return JSON.parseArray(originData.toString(), RouterInfo.class);
                    } else {
                        return JSON.parseArray(JSON.toJSONString(originData), RouterInfo.class);
                    }
                } catch (Exception e) {
                    ALog.i(TAG, "解析云端返回数据异常，云端返回数据为：" + JSON.toJSONString(originData));
                    return null;
                }
            } else {
                try {
                    if (originData instanceof JSONObject) {
                        return JSON.parseObject(originData.toString(), RouterInfo.class);
                    } else {
                        return JSON.parseObject(JSON.toJSONString(originData), RouterInfo.class);
                    }
                } catch (Exception e) {
                    ALog.i(TAG, "解析云端返回数据异常，云端返回数据为：" + JSON.toJSONString(originData));
                    return null;
                }
            }
        }

        /**
         * @desc 路由请求结果请求成功
         */
        @Override
        public void onResponse(IoTRequest ioTRequest, IoTResponse response) {
            ALog.i(TAG, "请求API Gateway 成功，有数据响应");
            if (listRequestFlag) {
                isRouterListRequestFlag = false;
            } else {
                isRouterRequestFlag = false;
            }
            if (response.getCode() != 200) {
                //获取路由数据出错
                ALog.i(TAG, "请求路由接口出错，错误信息为：" + response.getMessage());
                monitorDataList.add(Utils.generatorNormalMonitorData("QUERYING_ROUTER_FAILED", "云端查询路由失败：" + response.getMessage()));
                if (null != listener) {
                    listener.getRouterFailed(ROUTER_CODE_REQUEST_FAILED, "query router service failed");
                }
            } else if (null == response.getData()) {
                ALog.i(TAG, "请求路由接口成功，但是没有response");
                dealResultFlag(ioTRequest);
                monitorDataList.add(Utils.generatorNormalMonitorData("QUERYING_ROUTER_FAILED", "云端接口调用成功，但是没有正确返回数据"));
                if (null != listener) {
                    listener.getRouterFailed(ROUTER_CODE_NOT_FOUND, "router not found");
                }
            } else {//有返回数据
                ALog.i(TAG, "请求云端路由接口成功，返回数据为：" + response.getData());
                // Only an empty String counts here; any other value goes on to parsing.
                if (response.getData() instanceof String && TextUtils.isEmpty(response.getData().toString())) {
                    ALog.i(TAG, "路由服务返回空数据");
                    monitorDataList.add(Utils.generatorNormalMonitorData("QUERYING_ROUTER_FAILED", "云端返回数据为空"));
                    dealResultFlag(ioTRequest);
                    if (null != listener) {
                        listener.getRouterFailed(ROUTER_CODE_NOT_FOUND, "router not found");
                    }
                    return;
                }
                Object object = dealRouterInfoFromResponse(response.getData());
                if (null == object) {
                    monitorDataList.add(Utils.generatorNormalMonitorData("QUERYING_ROUTER_FAILED", "云端返回数据格式异常"));
                    if (null != listener) {
                        listener.getRouterFailed(ROUTER_CODE_DATA_FORMAT_ERROR, "router format found");
                    }
                } else {
                    if (object instanceof RouterInfo) {
                        ALog.i(TAG, "成功从云端解析到了路由数据，将路由数据和缓存保存在缓存中");
                        // The cache is updated before the listener is called, so a lookup made
                        // from inside getRouterSuccess already finds the route.
                        cacheManager.updateRouterInfo((RouterInfo) object, true);
                        RouterInfo routerInfo = (RouterInfo) object;
                        // Adds the answered device to the device list so that later batch
                        // refreshes know about it.
                        cacheManager.updateDeviceList(new DeviceInfo(routerInfo.productKey, routerInfo.deviceId));
                        monitorDataList.add(Utils.generatorNormalMonitorData("QUERYING_ROUTER_SUCCESS", "云端返回路由数据成功"));
                        if (null != listener) {
                            ALog.i(TAG, "从路由服务获取到了路由，路由数据为：" + object.toString());
                            listener.getRouterSuccess((RouterInfo) object);
                        }
                    } else {
                        ALog.i(TAG, "成功从云端解析到了批量路由数据，将路由数据和缓存保存在缓存中");
                        // Both the routes and their devices are stored; with no listener on batch
                        // callbacks, these are the only effects besides marking.
                        cacheManager.updateRouterInfoList((List<RouterInfo>) object);
                        cacheManager.updateDeviceListFromRouterInfoList((List<RouterInfo>) object);
                    }
                    // Keys are marked only after parsing succeeds, so a format error leaves the
                    // device open to another query.
                    dealResultFlag(ioTRequest);
                }
            }
        }
    }

    /**
     * 默认缓存加载回调
     */
    public class DefaultCacheManagerLister implements CacheManager.ICacheManagerListener {
        @Override
        public void onLoadCacheFromFileSuccess() {
            ALog.i(TAG, "缓存加载数据完成");
            refreshRouter();
        }
    }

    /**
     * 带监控的MC路由请求方法类
     */
    public class MonitorIotCallback extends DefaultIoTCallback {

        public MonitorIotCallback(boolean listRequestFlag, IRouterListener listener, List<MonitorData> monitorDataList) {
            super(listRequestFlag, listener, monitorDataList);
        }


        @Override
        public void onResponse(IoTRequest ioTRequest, IoTResponse response) {
            // The base call runs first so the end entry comes after the outcome entry.
            super.onResponse(ioTRequest, response);
            monitorDataList.add(Utils.generatorEndMonitorData());
        }

        @Override
        public void onFailure(IoTRequest ioTRequest, Exception e) {
            // Here too the end entry is added only after the base class has cleared the flag and
            // called the listener.
            super.onFailure(ioTRequest, e);
            monitorDataList.add(Utils.generatorEndMonitorData());
        }
    }
}
