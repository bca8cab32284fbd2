/*
 * Lazily created singleton that forwards each home request to the IHomeModule registered in
 * ModuleManager. The module is fetched again on every call, so one registered later is picked up.
 * When no module is registered the request is silently dropped and the callback never fires, so
 * callers waiting on it get no reply.
 */
package com.aliyun.iot.ilop.page.device.home.model;

import com.aliyun.alink.linksdk.connectsdk.ApiCallBack;
import com.aliyun.iot.modules.api.IHomeModule;
import com.aliyun.iot.modules.api.home.response.GetHomeWeaterResponse;
import com.aliyun.iot.modules.api.home.response.HomeDeviceListResponse;
import com.aliyun.iot.modules.api.home.response.HomeListQueryResponse;
import com.aliyun.iot.modules.base.ModuleManager;

/**
 * Thin adapter over IHomeModule for the home pages: home list, detail, add, delete, rename,
 * location, weather, the user's current home and the home's device list. The module is looked up
 * on each call; without a registered home module the call does nothing.
 */
public class HomeManagerModel {

    /**
     * Properties asked for with each device of the home list, so the list can show power states.
     */
    public static final String DEVICE_PROPERTY_IDENTIFIERS = "[\"allPowerstate\",\"powerstate\",\"PowerSwitch\",\"LightSwitch\",\"WorkSwitch\",\"powerstate1\",\"powerstate2\",\"powerstate3\"]";

    /**
     * Created on the first getInstance call and then reused. It is public, so it can also be
     * replaced directly.
     */
    public static HomeManagerModel homeManagerModel;

    public static HomeManagerModel getInstance() {
        if (homeManagerModel == null) {
            homeManagerModel = new HomeManagerModel();
        }
        return homeManagerModel;
    }

    private IHomeModule getHomeModule() {
        return ModuleManager.getInstance().getModule(IHomeModule.class);
    }

    /**
     * All homes of the user, with the default data strategy.
     */
    public void getHomeListData(ApiCallBack<HomeListQueryResponse> cb) {
        // Strategy 0 here is the same value described on getHomeListData2.
        getHomeListData2(cb, 0);
    }

    /**
     * All homes of the user; strategy is a DataManager strategy (0 remote first, 3 local only ...).
     */
    public void getHomeListData2(ApiCallBack<HomeListQueryResponse> cb, int strategy) {
        IHomeModule iHomeModule = getHomeModule();
        // A null module means no callback at all, not a failure callback.
        if (iHomeModule != null) {
            iHomeModule.getAllHomeList(strategy, cb);
        }
    }

    /**
     * The callback is raw, so the type of the response is left to the module.
     */
    public void getHomeDetailInfo(String homeId, ApiCallBack cb) {
        IHomeModule iHomeModule = getHomeModule();
        if (iHomeModule != null) {
            iHomeModule.getHomeDetailInfo(homeId, cb);
        }
    }

    /**
     * Creates a home with this name and no location.
     */
    public void addHomeInfo(String name, ApiCallBack cb) {
        IHomeModule iHomeModule = getHomeModule();
        if (iHomeModule != null) {
            // The second argument, the location, is always null here.
            iHomeModule.addHomeInfo(name, null, cb);
        }
    }

    public void deleteHomeData(String homeId, ApiCallBack cb) {
        IHomeModule iHomeModule = getHomeModule();
        if (iHomeModule != null) {
            iHomeModule.deleteHomeData(homeId, cb);
        }
    }

    public void updateHomeName(String homeId, String name, ApiCallBack cb) {
        IHomeModule iHomeModule = getHomeModule();
        if (iHomeModule != null) {
            iHomeModule.updateHomeName(homeId, name, cb);
        }
    }

    /**
     * The cloud keeps only the location id of a home; the place names that come with it are for
     * the pages that show them.
     */
    public void updateHomeLocation(String homeId, String locationId, String placeName1, String placeName2,
                                   String placeName3, String placeName4, String placeName5, ApiCallBack cb) {
        IHomeModule iHomeModule = getHomeModule();
        if (iHomeModule != null) {
            // Only homeId, locationId and cb are forwarded; placeName1 to placeName5 are not used
            // in this method.
            iHomeModule.updateHomeLocation(homeId, locationId, cb);
        }
    }

    /**
     * Current weather at the home's location.
     */
    public void userhomeWeatherCurrentGet(String locationId, ApiCallBack<GetHomeWeaterResponse> cb) {
        IHomeModule iHomeModule = getHomeModule();
        if (iHomeModule != null) {
            // Looks up the weather by location id, not by home id.
            iHomeModule.getHomeWeather(locationId, cb);
        }
    }

    /**
     * Makes this home the user's current home in the user's profile.
     */
    public void userProfileUpdate(String homeId, ApiCallBack cb) {
        IHomeModule iHomeModule = getHomeModule();
        if (iHomeModule != null) {
            iHomeModule.updateCurrentHome(homeId, cb);
        }
    }

    /**
     * One page of the home's devices, with their power properties.
     */
    public void userHomeDeviceQuery2(String homeId, int pageNo, int pageSize, ApiCallBack<HomeDeviceListResponse> cb, int strategy) {
        IHomeModule iHomeModule = getHomeModule();
        if (iHomeModule != null) {
            // pageNo and pageSize are passed as given, along with the fixed property list, so
            // every page asks for the same power identifiers.
            iHomeModule.getHomeDeviceList(strategy, homeId, DEVICE_PROPERTY_IDENTIFIERS, pageNo, pageSize, cb);
        }
    }
}
