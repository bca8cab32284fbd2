/*
 * Implements the home module interface by turning each call into a request object and sending it.
 * Most requests go straight through the shared ApiHelper, while the paged list calls go through
 * DataManager with a caller-given strategy. Results and failures reach the caller only through the
 * supplied ApiCallBack; no method returns data directly. getAllHomeList drives GetAllApiHelper to
 * gather every page of homes and converts the merged list into HomeModel objects, and
 * getCurrentHome builds on it to pick the current home. queryLocationInfo likewise reshapes a raw
 * result into typed objects before passing it on, and the only state kept is the initialization
 * flag set by initModule.
 */
package com.aliyun.iot.modules.home;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.aliyun.alink.linksdk.connectsdk.ApiCallBack;
import com.aliyun.alink.linksdk.connectsdk.ApiHelper;
import com.aliyun.iot.datamanager.DataManager;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.modules.api.BaseListDataResponse;
import com.aliyun.iot.modules.api.IHomeModule;
import com.aliyun.iot.modules.api.home.response.AddHomeResponse;
import com.aliyun.iot.modules.api.home.response.GetHomeWeaterResponse;
import com.aliyun.iot.modules.api.home.response.HomeDetailResponse;
import com.aliyun.iot.modules.api.home.response.HomeDeviceListResponse;
import com.aliyun.iot.modules.api.home.response.HomeListQueryResponse;
import com.aliyun.iot.modules.api.home.response.LocationInfoResponse;
import com.aliyun.iot.modules.api.home.response.QueryLocationInfoResponse;
import com.aliyun.iot.modules.api.model.HomeModel;
import com.aliyun.iot.modules.base.InitConfig;
import com.aliyun.iot.modules.home.request.AddHomeInfoRequest;
import com.aliyun.iot.modules.home.request.DeleteHomeDataRequest;
import com.aliyun.iot.modules.home.request.GetAllApiHelper;
import com.aliyun.iot.modules.home.request.GetHomeDetailRequest;
import com.aliyun.iot.modules.home.request.GetHomeDeviceListResquest;
import com.aliyun.iot.modules.home.request.GetHomeListRequest;
import com.aliyun.iot.modules.home.request.GetHomeWeatherRequest;
import com.aliyun.iot.modules.home.request.GetLocationInfoRequest;
import com.aliyun.iot.modules.home.request.QueryLocationInfoRequest;
import com.aliyun.iot.modules.home.request.SortHomeDeviceReorderRequest;
import com.aliyun.iot.modules.home.request.UnBindBatchDeviceRequest;
import com.aliyun.iot.modules.home.request.UnBindDeviceRequest;
import com.aliyun.iot.modules.home.request.UnBindSubDeviceRequest;
import com.aliyun.iot.modules.home.request.UpdateCurrentHomeRequest;
import com.aliyun.iot.modules.home.request.UpdateHomeLocationRequest;
import com.aliyun.iot.modules.home.request.UpdateHomeNameRequest;
import com.aliyun.iot.push.utils.ALog;

/**
 * 首页模块
 */
public class HomeModule implements IHomeModule {
    /**
     * Log tag used when getAllHomeList hits an error while converting the gathered list.
     */
    public final String TAG = HomeModule.class.getSimpleName();

    /**
     * Set by initModule and reported by isModuleInitialized; nothing in this class clears it
     * again.
     */
    public boolean isInit = false;

    public HomeModule() {
        // A static call on ApiHelper, so the debug setting applies to the helper as a whole from
        // the moment any HomeModule is built, not to this instance alone.
        ApiHelper.setDebug(true);
    }

    /**
     * Builds a create-home request from the name and, when given, the location id, then sends it
     * through ApiHelper; the reply arrives typed as AddHomeResponse.
     */
    @Override
    public void addHomeInfo(@NonNull String name, String locationId, @NonNull ApiCallBack<AddHomeResponse> apiDataCallBack) {
        AddHomeInfoRequest request = new AddHomeInfoRequest();
        request.setName(name);
        // Null and empty strings both leave locationId unset on the request, so an empty id is
        // treated the same as no id.
        if (!TextUtils.isEmpty(locationId)) {
            request.setLocationId(locationId);
        }
        ApiHelper.getInstance().send(request, apiDataCallBack);
    }

    /**
     * Deletes one home by id; success and failure go to apiCallBack as ApiHelper delivers them.
     */
    @Override
    public void deleteHomeData(@NonNull String homeId, @NonNull ApiCallBack apiCallBack) {
        DeleteHomeDataRequest request = new DeleteHomeDataRequest(homeId);
        ApiHelper.getInstance().send(request, apiCallBack);
    }

    /**
     * Fetches every page of the home list, not one page: GetAllApiHelper keeps requesting with the
     * given strategy until all homes are gathered, and only then is the merged data converted and
     * delivered.
     */
    @Override
    public void getAllHomeList(@NonNull int strategy, @NonNull final ApiCallBack<HomeListQueryResponse> apiCallBack) {
        GetHomeListRequest request = new GetHomeListRequest();
        // A fresh helper per call is needed because it keeps the page number and the gathered
        // items as fields; a reused helper would resume from its last page and keep the earlier
        // items.
        GetAllApiHelper helper = new GetAllApiHelper();
        ALog.d("AbstractPresenter", " getAllHomeList helper=" + helper);
        helper.send(strategy, request, new ApiCallBack<BaseListDataResponse>() {
            @Override
            public void onFail(int i, String s) {
                ALog.d("AbstractPresenter", " getAllHomeList onFail="+s);
                apiCallBack.onFail(i, s);
            }

            @Override
            public void onSuccess(BaseListDataResponse response) {
                try {
                    ALog.d("AbstractPresenter", " getAllHomeList onSuccess=" + response);
                    HomeListQueryResponse queryResponse = new HomeListQueryResponse();
                    queryResponse.setPageSize(response.getPageSize());
                    queryResponse.setPageNo(response.getPageNo());
                    queryResponse.setTotal(response.getTotal());
                    // The merged data holds generic JSON objects; writing it out as JSON text and
                    // parsing it back is how each entry becomes a HomeModel. The paging values
                    // come from the helper's final response, so pageNo is the last page fetched,
                    // not the first.
                    queryResponse.setData(JSON.parseArray(JSON.toJSONString(response.getData()), HomeModel.class));
                    apiCallBack.onSuccess(queryResponse);
                } catch (Exception e) {
                    // Any exception while copying or converting ends up here, and the caller's
                    // onFail is not called in this case.
                    ALog.d("AbstractPresenter", " getAllHomeList ex=" + e.getMessage());
                    ILog.e(TAG, e.getMessage());
                    apiCallBack.onSuccess(null);
                }
            }
        });
    }

    /**
     * Loads the full home list through getAllHomeList and reports the home flagged as current;
     * failures of the list call pass through to onFail unchanged.
     */
    @Override
    public void getCurrentHome(@NonNull int strategy, @NonNull final ApiCallBack<HomeDetailResponse> apiDataCallBack) {
        getAllHomeList(strategy, new ApiCallBack<HomeListQueryResponse>() {
            @Override
            public void onFail(int i, String s) {
                apiDataCallBack.onFail(i, s);
            }

            @Override
            public void onSuccess(HomeListQueryResponse homeList) {
                HomeDetailResponse currentHomeDetailResponse = new HomeDetailResponse();
                // homeList comes from getAllHomeList, which can pass null on a conversion error;
                // callers then get the empty response.
                if (homeList == null || homeList.getData() == null) {
                    apiDataCallBack.onSuccess(currentHomeDetailResponse);
                    return;
                }
                // The first home with isCurrentHome set wins and the loop stops. If none is
                // flagged, the caller still gets onSuccess with the empty HomeDetailResponse built
                // above. Example: homes A (not current), B (current), C (current) yield B.
                for (HomeModel homeModel : homeList.getData()) {
                    if (homeModel.isCurrentHome()) {
                        currentHomeDetailResponse = new HomeDetailResponse(homeModel);
                        break;
                    }
                }
                apiDataCallBack.onSuccess(currentHomeDetailResponse);
            }
        });
    }

    /**
     * One request for a single home's details, delivered typed as HomeDetailResponse.
     */
    @Override
    public void getHomeDetailInfo(@NonNull String homeId, @NonNull ApiCallBack<HomeDetailResponse> apiCallBack) {
        GetHomeDetailRequest request = new GetHomeDetailRequest(homeId);
        ApiHelper.getInstance().send(request, apiCallBack);
    }

    /**
     * Requests one page of a home's elements with the element type fixed to "DEVICE", going
     * through DataManager with the caller's strategy rather than straight through ApiHelper.
     */
    @Override
    public void getHomeDeviceList(@NonNull int strategy,@NonNull String homeId, @NonNull String propertyIdentifiersJson,
                                  @NonNull int pageNo, @NonNull int pageSize, @NonNull ApiCallBack<HomeDeviceListResponse> apiCallBack) {

        // propertyIdentifiersJson is parsed here, on the calling thread, before any request is
        // made, so it has to hold JSON array text.
        GetHomeDeviceListResquest requset = new GetHomeDeviceListResquest(homeId, pageNo, pageSize, "DEVICE", JSONArray.parseArray(propertyIdentifiersJson));
        DataManager.get(requset, apiCallBack, strategy);
    }

    /**
     * Returns the single page asked for; getAllHomeList is the call that gathers every page.
     */
    @Override
    public void getHomeList(@NonNull int strategy,@NonNull int pageNo, @NonNull int pageSize, @NonNull ApiCallBack<HomeListQueryResponse> apiDataCallBack) {
        DataManager.get(new GetHomeListRequest(pageNo, pageSize), apiDataCallBack, strategy);
    }

    /**
     * Requests the current weather for one location id through ApiHelper.
     */
    @Override
    public void getHomeWeather(@NonNull String locationId, @NonNull ApiCallBack<GetHomeWeaterResponse> apiCallBack) {
        GetHomeWeatherRequest request = new GetHomeWeatherRequest(locationId);
        ApiHelper.getInstance().send(request, apiCallBack);
    }

    /**
     * Latitude and longitude are handed to the request in that order.
     */
    @Override
    public void getLocationInfo(@NonNull float latitude, @NonNull float longtitude, @NonNull ApiCallBack<LocationInfoResponse> apiCallBack) {
        GetLocationInfoRequest request = new GetLocationInfoRequest(latitude, longtitude);
        ApiHelper.getInstance().send(request, apiCallBack);
    }

    /**
     * Module config, name and URL all return null in this module.
     */
    @Override
    public InitConfig getModuleInitConfig() {
        return null;
    }

    @Override
    public String getModuleName() {
        return null;
    }

    @Override
    public String getModuleUrl() {
        return null;
    }

    /**
     * Only sets the flag; no other setup happens, and calling it again changes nothing.
     */
    @Override
    public void initModule() {
        isInit = true;
    }

    @Override
    public boolean isModuleInitialized() {
        return isInit;
    }

    /**
     * Wraps the caller's callback so the untyped result can be turned into a
     * QueryLocationInfoResponse before it is delivered; failures pass through unchanged.
     */
    @Override
    public void queryLocationInfo(@NonNull String location, @NonNull final ApiCallBack<QueryLocationInfoResponse> apiCallBack) {
        QueryLocationInfoRequest request = new QueryLocationInfoRequest(location);
        ApiHelper.getInstance().send(request, new ApiCallBack() {
            @Override
            public void onFail(int i, String s) {
                apiCallBack.onFail(i, s);
            }

            @Override
            public void onSuccess(Object o) {
                QueryLocationInfoResponse response = new QueryLocationInfoResponse();
                // The raw result is written back to JSON text and parsed as an array of
                // LocationInfoResponse, which becomes the response's data.
                response.setData(JSON.parseArray(JSON.toJSONString(o), LocationInfoResponse.class));
                apiCallBack.onSuccess(response);
            }
        });
    }

    /**
     * Moves the device with iotId to targetOrder within the given home's device order.
     */
    @Override
    public void sortHomeDeviceReorder(@NonNull String homeId, @NonNull String iotId,
                                      @NonNull int targetOrder, @NonNull ApiCallBack apiCallBack) {

        SortHomeDeviceReorderRequest request = new SortHomeDeviceReorderRequest(homeId, iotId, targetOrder);
        ApiHelper.getInstance().send(request, apiCallBack);
    }

    /**
     * The given array becomes the request's unbind list as is; its entries are not checked or
     * changed here.
     */
    @Override
    public void unBindBatchDevice(@NonNull JSONArray array, @NonNull ApiCallBack apiCallBack) {
        UnBindBatchDeviceRequest request = new UnBindBatchDeviceRequest()
                .setUnbindAccountAndDevRequestList(array);
        ApiHelper.getInstance().send(request, apiCallBack);
    }

    /**
     * Unbinds one device, named by iotId, from the given home.
     */
    @Override
    public void unBindDevice(@NonNull String homeId, @NonNull String iotId, @NonNull ApiCallBack apiCallBack) {
        UnBindDeviceRequest request = new UnBindDeviceRequest(homeId, iotId);
        ApiHelper.getInstance().send(request, apiCallBack);
    }

    /**
     * Like unBindDevice, but the request also carries a sub device id next to the home and device
     * ids.
     */
    @Override
    public void unBindSubDevice(@NonNull String homeId, @NonNull String iotId, @NonNull String subIotId, @NonNull ApiCallBack apiCallBack) {
        UnBindSubDeviceRequest request = new UnBindSubDeviceRequest(homeId, iotId,subIotId);
        ApiHelper.getInstance().send(request, apiCallBack);
    }

    /**
     * Sends homeId as the home to make current.
     */
    @Override
    public void updateCurrentHome(@NonNull String homeId, @NonNull ApiCallBack apiCallBack) {
        UpdateCurrentHomeRequest request = new UpdateCurrentHomeRequest(homeId);
        ApiHelper.getInstance().send(request, apiCallBack);
    }

    /**
     * Sends the home id together with the new location id.
     */
    @Override
    public void updateHomeLocation(@NonNull String homeId, @NonNull String locaitonId, @NonNull ApiCallBack apiCallBack) {
        UpdateHomeLocationRequest request = new UpdateHomeLocationRequest(homeId, locaitonId);
        ApiHelper.getInstance().send(request, apiCallBack);
    }

    /**
     * Sends the home id together with the new home name.
     */
    @Override
    public void updateHomeName(@NonNull String homeId, @NonNull String newHomeName, @NonNull ApiCallBack apiCallBack) {
        UpdateHomeNameRequest request = new UpdateHomeNameRequest(homeId, newHomeName);
        ApiHelper.getInstance().send(request, apiCallBack);
    }
}
