/*
 * Implements the control-group API calls by filling request objects and passing them to ApiHelper,
 * or to DataManager for queries that take a strategy value. Three private helpers add paging on
 * top: each requests pages of 20, appends them to a shared accumulator response, and moves to the
 * next page while a full page came back and fewer items than the reported total have been
 * gathered. The PageOne variant reports the first page at once, then keeps loading later pages
 * into the accumulator and reports the full list to the same callback when done. initModule only
 * sets a flag, and getModuleInitConfig returns null, so ModuleManager starts this module in its
 * INIT_NOW pass on the main thread.
 */
package com.aliyun.iot.modules.controlgroup;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.connectsdk.ApiCallBack;
import com.aliyun.alink.linksdk.connectsdk.ApiHelper;
import com.aliyun.iot.datamanager.DataManager;
import com.aliyun.iot.modules.api.IControlGroupModule;
import com.aliyun.iot.modules.api.controlgroup.response.ControlGroupDeviceQueryResponse;
import com.aliyun.iot.modules.api.controlgroup.response.ControlGroupPKListQueryResponse;
import com.aliyun.iot.modules.api.controlgroup.response.CreateControlGroupDeviceListQueryResponse;
import com.aliyun.iot.modules.api.controlgroup.response.HomeControlGroupQueryResponse;
import com.aliyun.iot.modules.base.InitConfig;
import com.aliyun.iot.modules.controlgroup.request.ControlGroupDeviceInfoRequest;
import com.aliyun.iot.modules.controlgroup.request.ControlGroupDeviceListUpdataRequest;
import com.aliyun.iot.modules.controlgroup.request.ControlGroupRenameRequest;
import com.aliyun.iot.modules.controlgroup.request.ControlGroupReorderRequest;
import com.aliyun.iot.modules.controlgroup.request.CreateControlGroupDeviceListQueryRequest;
import com.aliyun.iot.modules.controlgroup.request.CreateControlGroupPKListQueryRequest;
import com.aliyun.iot.modules.controlgroup.request.CreateControlGroupRequest;
import com.aliyun.iot.modules.controlgroup.request.DeleteControlGroupRequest;
import com.aliyun.iot.modules.controlgroup.request.DeviceInControlGroupQueryRequest;
import com.aliyun.iot.modules.controlgroup.request.HomeControlGroupQueryRequest;

import java.util.ArrayList;
import java.util.List;

public class ControlGroupModule implements IControlGroupModule {

    /**
     * Set by initModule and returned by isModuleInitialized; nothing here resets it.
     */
    public boolean isInit;

    /**
     * Example: with a total of 45, page 1 returns 20 (20 < 45, full page), page 2 returns 20 (40 <
     * 45), and page 3 returns 5, which is not a full page, so callBack gets all 45. A failure on
     * any page reports only the error, and the pages gathered so far are not delivered.
     */
    private void createControlGroupDeviceListQueryAllImp(final String homeId, final String productKey, final int pageNo, final CreateControlGroupDeviceListQueryResponse allResponse, final ApiCallBack<CreateControlGroupDeviceListQueryResponse> callBack){
        createControlGroupDeviceListQuery(homeId, productKey, pageNo, 20, new ApiCallBack<CreateControlGroupDeviceListQueryResponse>(){
            @Override
            public void onSuccess(CreateControlGroupDeviceListQueryResponse response) {
                if (response == null || response.getDeviceDataList() == null || response.getDeviceDataList().size() <= 0){ // 新的数据为空，直接返回
                    if (callBack != null){
                        callBack.onSuccess(allResponse);
                    }
                    return;
                }

                allResponse.getDeviceDataList().addAll(response.getDeviceDataList());
                // The total follows the latest page, so the stop test uses the server's most
                // recent count.
                allResponse.setTotal(response.getTotal());

                // 服务器返回的数量和被查询的数量一样，说明服务器还有数据， 并且服务器的数据总数 比 我们已经查询到的数据总数多，则继续查询
                if (response.getDeviceDataList().size() == 20 && allResponse.getDeviceDataList().size() < response.getTotal()){
                    // Each next page is requested from inside the previous page's callback, so
                    // pages arrive one at a time and in order.
                    createControlGroupDeviceListQueryAllImp(homeId, productKey, pageNo + 1, allResponse, callBack);
                } else {
                    if (callBack != null){
                        callBack.onSuccess(allResponse);
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                if (callBack != null){
                    callBack.onFail(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * Same paging loop as the device-list helper, but each page goes through DataManager with the
     * caller's strategy; it also serves as the tail of the PageOne query.
     */
    private void deviceInControlGroupQueryAllForCachImp(final String homeId, final String controlGroupId, final String propertyIdentifiers, final int pageNo, final int strategy, final ControlGroupDeviceQueryResponse allResponse, final ApiCallBack<ControlGroupDeviceQueryResponse> callBack){
        deviceInControlGroupQuery(homeId, controlGroupId, pageNo, 20, propertyIdentifiers, strategy, new ApiCallBack<ControlGroupDeviceQueryResponse>(){
            @Override
            public void onSuccess(ControlGroupDeviceQueryResponse response) {
                if (response == null || response.getDeviceModels() == null || response.getDeviceModels().size() <= 0){ // 新的数据为空，直接返回
                    if (callBack != null){
                        callBack.onSuccess(allResponse);
                    }
                    return;
                }

                allResponse.getDeviceModels().addAll(response.getDeviceModels());
                allResponse.setTotal(response.getTotal());

                // 服务器返回的数量和被查询的数量一样，说明服务器还有数据， 并且服务器的数据总数 比 我们已经查询到的数据总数多，则继续查询
                if (response.getDeviceModels().size() == 20 && allResponse.getDeviceModels().size() < response.getTotal()){
                    deviceInControlGroupQueryAllForCachImp(homeId, controlGroupId, propertyIdentifiers, pageNo + 1, strategy, allResponse, callBack);
                } else {
                    if (callBack != null){
                        callBack.onSuccess(allResponse);
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                if (callBack != null){
                    callBack.onFail(errorCode, errorMessage);
                }
            }
        });
    }

    private void deviceInControlGroupQueryPageOneForCachImp(final String homeId, final String controlGroupId, final String propertyIdentifiers, final int pageNo, final int strategy, final ControlGroupDeviceQueryResponse allResponse, final ApiCallBack<ControlGroupDeviceQueryResponse> callBack){
        deviceInControlGroupQuery(homeId, controlGroupId, pageNo, 20, propertyIdentifiers, strategy, new ApiCallBack<ControlGroupDeviceQueryResponse>(){
            @Override
            public void onFail(int errorCode, String errorMessage) {
                if (callBack != null){
                    callBack.onFail(errorCode, errorMessage);
                }
            }

            @Override
            public void onSuccess(ControlGroupDeviceQueryResponse response) {
                // A null first page ends the call without invoking either callback method.
                if (response == null){
                    return;
                }

                // The first page goes to the caller before any later page is requested.
                if (callBack != null){
                    callBack.onSuccess(response);
                }

                //最后继续查询后面的分页，用于更新缓存中的数据
                if (response.getDeviceModels().size() == 20 && allResponse.getDeviceModels().size() < response.getTotal()){
                    // The accumulator is empty until here, so the size test above is 0 < total.
                    // Page one is copied in only when more pages are due, so the final callback
                    // delivers page one plus the rest; a short first page or one that covers the
                    // total ends the query after the first callback.
                    allResponse.getDeviceModels().addAll(response.getDeviceModels());
                    deviceInControlGroupQueryAllForCachImp(homeId, controlGroupId, propertyIdentifiers, pageNo + 1, strategy, allResponse, callBack);
                }
            }

        });
    }

    @Override
    public void batchDeleteControlGroup(@NonNull final String homeId, @NonNull final List<String> controlGroupIdList, @Nullable final ApiCallBack callBack) {
        DeleteControlGroupRequest request = new DeleteControlGroupRequest();
        request.setHomeId(homeId);
        request.setControlGroupIdList(controlGroupIdList);
        ApiHelper.getInstance().send(request, callBack);
    }

    @Override
    public void controlGroupDeviceInfo(@NonNull final String homeId, @NonNull final String controlGroupId, @Nullable final ApiCallBack callBack) {
        ControlGroupDeviceInfoRequest request = new ControlGroupDeviceInfoRequest();
        request.setHomeId(homeId);
        request.setControlGroupId(controlGroupId);
        ApiHelper.getInstance().send(request, callBack);
    }

    @Override
    public void controlGroupDeviceListUpdata(@NonNull final String homeId, @NonNull final String controlGroupId, @NonNull final List<String> iotIdList, @Nullable final ApiCallBack callBack) {
        ControlGroupDeviceListUpdataRequest request = new ControlGroupDeviceListUpdataRequest();
        request.setHomeId(homeId);
        request.setControlGroupId(controlGroupId);
        request.setIotIdList(iotIdList);
        ApiHelper.getInstance().send(request, callBack);
    }

    @Override
    public void controlGroupRename(@NonNull final String homeId, @NonNull final String controlGroupId, @NonNull final String name, @Nullable final ApiCallBack callBack) {
        ControlGroupRenameRequest request = new ControlGroupRenameRequest();
        request.setHomeId(homeId);
        request.setControlGroupId(controlGroupId);
        request.setName(name);
        ApiHelper.getInstance().send(request, callBack);
    }

    @Override
    public void controlGroupReorder(@NonNull final String homeId, @NonNull final String controlGroupId, @NonNull final int targetOrder, @Nullable final ApiCallBack callBack) {
        ControlGroupReorderRequest request = new ControlGroupReorderRequest();
        request.setHomeId(homeId);
        request.setControlGroupId(controlGroupId);
        request.setTargetOrder(targetOrder);
        ApiHelper.getInstance().send(request, callBack);
    }

    @Override
    public void createControlGroup(@NonNull final String homeId, @NonNull final String name, @NonNull final String productKey, @NonNull final List<String> iotIdList, @Nullable final ApiCallBack callBack) {
        CreateControlGroupRequest request = new CreateControlGroupRequest();
        request.setHomeId(homeId);
        request.setName(name);
        request.setProductKey(productKey);
        request.setIotIdList(iotIdList);
        ApiHelper.getInstance().send(request, callBack);
    }

    @Override
    public void createControlGroupDeviceListQuery(@NonNull final String homeId, @NonNull final String productKey, @NonNull final int pageNo, @NonNull final int pageSize, @Nullable final ApiCallBack<CreateControlGroupDeviceListQueryResponse> back) {
        CreateControlGroupDeviceListQueryRequest request = new CreateControlGroupDeviceListQueryRequest();
        request.setHomeId(homeId);
        request.setProductKey(productKey);
        request.setPageNo(pageNo);
        request.setPageSize(pageSize);
        // Every call sends boundControlGroup as false; callers cannot change it.
        request.setBoundControlGroup(false);
        ApiHelper.getInstance().send(request, back);
    }

    @Override
    public void createControlGroupDeviceListQueryAll(@NonNull final String homeId, @NonNull final String productKey, @Nullable final ApiCallBack<CreateControlGroupDeviceListQueryResponse> callBack) {
        CreateControlGroupDeviceListQueryResponse allResponse = new CreateControlGroupDeviceListQueryResponse();
        // The accumulator must start with a non-null list, because the helper appends to it
        // directly; paging starts at page 1.
        allResponse.setDeviceDataList(new ArrayList<>());
        createControlGroupDeviceListQueryAllImp(homeId, productKey, 1, allResponse, callBack);
    }

    @Override
    public void createControlGroupPKListQuery(@NonNull final String homeId, @NonNull final int pageNo, @NonNull final int pageSize, @Nullable final ApiCallBack<ControlGroupPKListQueryResponse> callBack) {
        CreateControlGroupPKListQueryRequest request = new CreateControlGroupPKListQueryRequest();
        request.setHomeId(homeId);
        request.setPageNo(pageNo);
        request.setPageSize(pageSize);
        ApiHelper.getInstance().send(request, callBack);
    }

    @Override
    public void deleteControlGroup(@NonNull final String homeId, @NonNull final String controlGroupId, @Nullable final ApiCallBack callBack) {
        // Wraps the single id in a one-element list and reuses the batch delete request.
        List<String> ids = new ArrayList<>();
        ids.add(controlGroupId);
        batchDeleteControlGroup(homeId, ids, callBack);
    }

    @Override
    public void deviceInControlGroupQuery(@NonNull final String homeId, @NonNull final String controlGroupId, @NonNull final int pageNo, @NonNull final int pageSize, @Nullable final String propertyIdentifiers, @NonNull final int strategy, @Nullable final ApiCallBack<ControlGroupDeviceQueryResponse> back) {
        DeviceInControlGroupQueryRequest request = new DeviceInControlGroupQueryRequest();
        request.setHomeId(homeId);
        request.setControlGroupId(controlGroupId);
        request.setPageNo(pageNo);
        request.setPageSize(pageSize);
        // Null or empty text leaves the field unset; otherwise the text is parsed as a JSON array,
        // for example ["a","b"].
        if (propertyIdentifiers != null && !TextUtils.isEmpty(propertyIdentifiers)) {
            request.setPropertyIdentifiers(JSON.parseArray(propertyIdentifiers));
        }
        // Unlike the create, rename, reorder and delete calls, this query goes through DataManager
        // and passes the caller's strategy along unchanged.
        DataManager.get(request, back, strategy);
    }

    @Override
    public void deviceInControlGroupQueryAll(@NonNull final String homeId, @NonNull final String controlGroupId, @Nullable final String propertyIdentifiers, final int strategy, @Nullable final ApiCallBack<ControlGroupDeviceQueryResponse> callBack) {
        ControlGroupDeviceQueryResponse allResponse = new ControlGroupDeviceQueryResponse();
        allResponse.setDeviceModels(new ArrayList<>());
        deviceInControlGroupQueryAllForCachImp(homeId, controlGroupId, propertyIdentifiers, 1, strategy, allResponse, callBack);
    }

    @Override
    public void deviceInControlGroupQueryPageOne(@NonNull final String homeId, @NonNull final String controlGroupId, @Nullable final String propertyIdentifiers, final int strategy, @Nullable final ApiCallBack<ControlGroupDeviceQueryResponse> callBack) {
        ControlGroupDeviceQueryResponse allResponse = new ControlGroupDeviceQueryResponse();
        allResponse.setDeviceModels(new ArrayList<>());
        deviceInControlGroupQueryPageOneForCachImp(homeId, controlGroupId, propertyIdentifiers, 1, strategy, allResponse, callBack);
    }

    @Override
    public void homeControlGroupQuery(@NonNull final String homeId, @NonNull final int pageNo, @NonNull final int pageSize, @Nullable final String propertyIdentifiers, @NonNull final int strategy, @Nullable final ApiCallBack<HomeControlGroupQueryResponse> back) {
        HomeControlGroupQueryRequest request = new HomeControlGroupQueryRequest();
        request.setHomeId(homeId);
        request.setPageNo(pageNo);
        request.setPageSize(pageSize);
        request.setElementType("CONTROL_GROUP");
        // Same propertyIdentifiers handling and DataManager routing as deviceInControlGroupQuery,
        // with the element type fixed to CONTROL_GROUP.
        if (propertyIdentifiers != null && !TextUtils.isEmpty(propertyIdentifiers)) {
            request.setPropertyIdentifiers(JSON.parseArray(propertyIdentifiers));
        }
        DataManager.get(request, back, strategy);
    }

    @Override
    public void initModule() {
        // Does no setup beyond the flag, so the module is usable before this runs.
        this.isInit = true;
    }

    @Override
    public boolean isModuleInitialized() {
        return this.isInit;
    }

    @Override
    public InitConfig getModuleInitConfig() {
        // A null config puts this module in ModuleManager's INIT_NOW pass, on the main thread,
        // with no dependencies.
        return null;
    }

    @Override
    public String getModuleName() {
        // No module name is provided; callers get null.
        return null;
    }

    @Override
    public String getModuleUrl() {
        // No module URL is provided; callers get null.
        return null;
    }
}
