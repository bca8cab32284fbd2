/*
 * Gives the app a single entry point for account-side device operations: listing devices and
 * sub-devices, renaming, sharing, unsharing, feedback and OTA queries. Most methods fill one
 * request object from their arguments and hand it with the caller's callback to
 * ApiHelper.getInstance().send, while the share-list query goes through DataManager.get. Sharing
 * and owner-side unbinding instead call DeviceShareManager with an IoTCallback, and route its
 * responses through responseDataDispose, which converts the data and posts the outcome to the main
 * thread. subDeviceListQueryAll chains page requests of 20 and collects every page into one
 * response object shared across the recursion.
 */
package com.aliyun.iot.modules.device;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.aliyun.alink.business.devicecenter.api.share.DeviceShareManager;
import com.aliyun.alink.business.devicecenter.log.ALog;
import com.aliyun.alink.linksdk.connectsdk.ApiCallBack;
import com.aliyun.alink.linksdk.connectsdk.ApiHelper;
import com.aliyun.alink.linksdk.connectsdk.tools.ThreadPool;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.datamanager.DataManager;
import com.aliyun.iot.modules.api.IUserDeviceModule;
import com.aliyun.iot.modules.api.device.response.DeviceShareUserListQueryResponse;
import com.aliyun.iot.modules.api.device.response.FeedBackListDetailResponse;
import com.aliyun.iot.modules.api.device.response.ShareDeviceQueryResponse;
import com.aliyun.iot.modules.api.device.response.SubDeviceListQueryResponse;
import com.aliyun.iot.modules.api.device.response.UserDeviceQueryResponse;
import com.aliyun.iot.modules.base.InitConfig;
import com.aliyun.iot.modules.device.request.BatchDeviceRenameRequest;
import com.aliyun.iot.modules.device.request.DeviceRenameRequest;
import com.aliyun.iot.modules.device.request.DeviceUserListQueryRequest;
import com.aliyun.iot.modules.device.request.FeedBackDetailListRequest;
import com.aliyun.iot.modules.device.request.FeedBackListRequest;
import com.aliyun.iot.modules.device.request.QueryShareDeviceRequest;
import com.aliyun.iot.modules.device.request.ShareDeviceReorderRequest;
import com.aliyun.iot.modules.device.request.ShareDeviceRequest;
import com.aliyun.iot.modules.device.request.SubDeviceListQueryRequest;
import com.aliyun.iot.modules.device.request.UCUnbindAccountAndDevRequest;
import com.aliyun.iot.modules.device.request.UpdateDeviceVersionRequest;
import com.aliyun.iot.modules.device.request.UserDeviceQueryRequest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class UserDeviceModule implements IUserDeviceModule {
    public final static String TAG = "UserDeviceModule";
    /**
     * Set only by initModule and read by isModuleInitialized; no request method here checks it.
     */
    public boolean isInit;

    /**
     * Turns a raw IoTResponse into one callback call posted on the main thread. With a null
     * callback it returns at once and nothing is posted or logged.
     */
    private void responseDataDispose(IoTResponse response, ApiCallBack apiDataCallBack) {
        if (apiDataCallBack == null) {
            return;
        }

        // Only code 200 counts as success; a null response falls to the failure branch.
        if (response != null && response.getCode() == 200) {
            if (response.getData() != null) {
                // The target type and whether a list is expected both come from the callback
                // itself, so the callback's generic type decides how the data is parsed.
                final ApiHelper.MappingClass mappingClazz = ApiHelper.getMappingClazz(apiDataCallBack);
                Object data = response.getData();
                // Data is re-parsed from its toString text with fastjson; if parsing throws, data
                // keeps the raw object from getData() and the callback still receives that.
                try {
                    final String dataJson = response.getData().toString();
                    if (mappingClazz.isList) {
                        data = JSON.parseArray(dataJson, mappingClazz.mappingClass);
                    } else {
                        data = JSON.parseObject(dataJson, mappingClazz.mappingClass);
                    }
                } catch (Exception e) {
                }

                // Logs whichever object will be delivered, parsed or raw.
                ALog.i(TAG, "response data : " + new Gson().toJson(data));

                // The lambda below needs an effectively final reference, and data is reassigned
                // above.
                final Object finalObject = data;
                ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        apiDataCallBack.onSuccess(finalObject);
                    }
                });
            } else {
                // Success without data also posts onSuccess(null) to the main thread, like the
                // other two branches.
                ThreadPool.MainThreadHandler.getInstance().post(() -> {
                    apiDataCallBack.onSuccess(null);
                });
            }
        } else {
            // A null response is reported as code 0 with an empty message; otherwise the server's
            // code and localized message are passed through.
            ThreadPool.MainThreadHandler.getInstance().post(() -> {
                apiDataCallBack.onFail(
                        response == null ? 0 : response.getCode(),
                        response == null ? "" : response.getLocalizedMsg());
            });
        }
    }

    /**
     * Shares one device with a list of accounts of the given type via DeviceShareManager. A
     * transport failure becomes onFail(0, exception message) on the main thread; any response,
     * including a non-200 one, goes through responseDataDispose.
     */
    private void sendDeviceShareRequest(@NonNull String iotId,
                                        @NonNull List<String> accountList,
                                        String locationCode,
                                        String accountType,
                                        ApiCallBack apiDataCallBack) {

        DeviceShareManager.shareDevice(iotId, accountList, locationCode, accountType,
                new IoTCallback() {
                    @Override
                    public void onFailure(IoTRequest ioTRequest, Exception e) {
                        if (apiDataCallBack == null) {
                            return;
                        }

                        // The null-callback check above is needed here because this path does not
                        // pass through responseDataDispose.
                        ThreadPool.MainThreadHandler.getInstance().post(
                                () -> {
                                    apiDataCallBack.onFail(0, e.getLocalizedMessage());
                                }
                        );
                    }

                    @Override
                    public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                        responseDataDispose(ioTResponse, apiDataCallBack);
                    }
                });
    }

    /**
     * Fetches page pageNo and appends it to allResponse, recursing until done. allResponse must
     * already hold a non-null list, which subDeviceListQueryAll provides. Callbacks are called
     * directly on whatever thread the page callback runs on, not posted.
     */
    private void subDeviceListQueryAllImp(
            SubDeviceListQueryResponse allResponse,
            String gatewayIotId, int pageNo,
            ApiCallBack<SubDeviceListQueryResponse> apiDataCallBack) {
        // Page size is fixed at 20; the stop test below relies on the same number.
        subDeviceListQuery(gatewayIotId, pageNo, 20, new ApiCallBack<SubDeviceListQueryResponse>() {
            @Override
            public void onSuccess(SubDeviceListQueryResponse response) {
                if (response != null
                        && response.getList() != null
                        && response.getList().size() > 0) {
                    allResponse.getList().addAll(response.getList());
                    // Asks for the next page only if this one was full and fewer than total items
                    // are collected. Example with total 45: pages bring 20 (20<45), 20 (40<45),
                    // then 5, which is not full, so onSuccess gets 45 items. With total 40 the
                    // second page stops it, since 40 is not below 40.
                    if (response.getList().size() == 20
                            && allResponse.getList().size() < response.getTotal()) {
                        subDeviceListQueryAllImp(allResponse, gatewayIotId, pageNo + 1, apiDataCallBack);
                    } else {
                        if (apiDataCallBack != null) {
                            apiDataCallBack.onSuccess(allResponse);
                        }
                    }
                } else {
                    // A null or empty page ends the walk and delivers what was collected, possibly
                    // an empty list.
                    if (apiDataCallBack != null) {
                        apiDataCallBack.onSuccess(allResponse);
                    }
                }
            }

            @Override
            public void onFail(int code, String message) {
                // A failure on any page reports only the error; pages already collected are not
                // delivered.
                if (apiDataCallBack != null) {
                    apiDataCallBack.onFail(code, message);
                }
            }
        });
    }

    @Override
    public void allUserDevcieQuery(@NonNull int pageNo, @NonNull int pageSize, ApiCallBack<UserDeviceQueryResponse> back) {
        // Passes null for node type, home, excluded room and product key, so the query carries no
        // filters, only paging.
        userDevcieQuery(null,null,null,null,pageNo,pageSize,back);
    }

    @Override
    public void delShareDevice(String iotId, ApiCallBack back) {
        // Only the device id is set; no account is named in the request.
        UCUnbindAccountAndDevRequest request = new UCUnbindAccountAndDevRequest();
        request.setIotId(iotId);
        ApiHelper.getInstance().send(request, back);
    }

    @Override
    public void deviceFeedbackDetailList(@NonNull long feedbackTopicId, ApiCallBack<FeedBackListDetailResponse> back) {
        FeedBackDetailListRequest request = new FeedBackDetailListRequest();
        request.setFeedbackTopicId(feedbackTopicId);
        ApiHelper.getInstance().send(request, back);
    }

    @Override
    public void deviceFeedbackList(@NonNull int pageNo, @NonNull int pageSize, ApiCallBack back) {
        FeedBackListRequest request = new FeedBackListRequest();
        request.setPageNo(pageNo);
        request.setPageSize(pageSize);
        ApiHelper.getInstance().send(request, back);
    }

    @Override
    public void deviceOwnedUnBindShare(
            @NonNull List<String> iotIdList, @NonNull String targetIdentityId,
            ApiCallBack apiDataCallBack) {
        // Note the argument order: the target identity comes before the device list. Results are
        // handled exactly as in sendDeviceShareRequest.
        DeviceShareManager.shareUnbind(targetIdentityId, iotIdList,
                new IoTCallback() {
                    @Override
                    public void onFailure(IoTRequest ioTRequest, Exception e) {
                        if (apiDataCallBack == null) {
                            return;
                        }

                        ThreadPool.MainThreadHandler.getInstance().post(
                                () -> {
                                    apiDataCallBack.onFail(0, e.getLocalizedMessage());
                                }
                        );
                    }

                    @Override
                    public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                        responseDataDispose(ioTResponse, apiDataCallBack);
                    }
                });

    }

    @Override
    public void deviceRename(@NonNull String iotId, @NonNull String nickName, ApiCallBack back) {
        DeviceRenameRequest request = new DeviceRenameRequest();
        request.setIotId(iotId);
        request.setNickName(nickName);
        ApiHelper.getInstance().send(request, back);
    }

    @Override
    public void deviceRenameNew(@NonNull @NotNull String groupId, @NonNull @NotNull JSONArray setNickNameDtoList, ApiCallBack back) {
        // Renames several devices in one call; each element of the JSONArray is passed through as
        // given, with no checks here.
        BatchDeviceRenameRequest request=new BatchDeviceRenameRequest();
        request.setGroupId(groupId);
        request.setSetNickNameDtoList(setNickNameDtoList);
        ApiHelper.getInstance().send(request, back);
    }

    @Override
    public void deviceShareUserListQuery(@NonNull String iotId, @NonNull int pageNo, @NonNull int pageSize, ApiCallBack<DeviceShareUserListQueryResponse> back) {
        DeviceUserListQueryRequest request = new DeviceUserListQueryRequest();
        request.setPageSize(pageSize);
        request.setPageNo(pageNo);
        request.setIotId(iotId);
        // Always asks for the share mode, never the owner mode constant.
        request.setOwned(DeviceUserListQueryRequest.UC_LIST_BINDING_BY_DEV_SHARE);
        ApiHelper.getInstance().send(request, back);
    }

    @Override
    public void deviceUpdateVersion(ApiCallBack back) {
        UpdateDeviceVersionRequest request = new UpdateDeviceVersionRequest();
        ApiHelper.getInstance().send(request, back);
    }

    @Override
    public String getModuleName() {
        return null;
    }

    @Override
    public InitConfig getModuleInitConfig() {
        return null;
    }

    @Override
    public void initModule() {
        // Only sets the flag; no setup work is done, and calling it again has no further effect.
        isInit = true;
    }

    @Override
    public boolean isModuleInitialized() {
        return isInit;
    }

    @Override
    public String getModuleUrl() {
        return null;
    }

    @Override
    public void queryShareDeviceList(@NonNull int pageNo, @NonNull int pageSize,String propertyIdentifiers,int dataSource, ApiCallBack<ShareDeviceQueryResponse> back) {
        QueryShareDeviceRequest request = new QueryShareDeviceRequest();
        request.setPageNo(pageNo);
        request.setPageSize(pageSize);
        // propertyIdentifiers must be JSON array text; null or empty leaves the field unset, and
        // text that is not a JSON array makes parseArray throw here before any request is sent.
        if (propertyIdentifiers!=null&&!TextUtils.isEmpty(propertyIdentifiers)){
            request.setPropertyIdentifiers(JSON.parseArray(propertyIdentifiers));
        }
        // Unlike the other queries this goes through DataManager, with dataSource passed through
        // unchanged.
        DataManager.get(request, back, dataSource);
    }

    @Override
    public void shareDeviceForEmail(@NonNull String iotId, @NonNull List<String> accountList, ApiCallBack back) {
        // Email shares carry no location code.
        sendDeviceShareRequest(iotId, accountList, null, ShareDeviceRequest.SHARE_DEVICE_ACCOUNT_ATTRTYPE_EMAIL, back);
    }

    @Override
    public void shareDeviceForMobile(@NonNull String iotId, @NonNull List<String> accountList, String locationCode, ApiCallBack back) {
        // The location code is passed as given and may be null.
        sendDeviceShareRequest(iotId, accountList, locationCode, ShareDeviceRequest.SHARE_DEVICE_ACCOUNT_ATTRTYPE_MOBILE, back);
    }

    @Override
    public void shareDeviceReorder(String iotId, int targetOrder, ApiCallBack back) {
        ShareDeviceReorderRequest request = new ShareDeviceReorderRequest();
        request.setIotId(iotId);
        request.setTargetOrder(targetOrder);
        ApiHelper.getInstance().send(request, back);
    }

    @Override
    public void subDeviceListQuery(@NonNull String iotId, @NonNull int pageNo, @NonNull int pageSize, ApiCallBack<SubDeviceListQueryResponse> back) {
        SubDeviceListQueryRequest request = new SubDeviceListQueryRequest();
        request.setIotId(iotId);
        request.setPageNo(pageNo);
        request.setPageSize(pageSize);
        ApiHelper.getInstance().send(request, back);
    }

    @Override
    public void subDeviceListQueryAll(@NonNull String gatewayIotId, ApiCallBack<SubDeviceListQueryResponse> back) {
        // A fresh response per call, so concurrent calls never share a list; the empty list is
        // also what a gateway with no sub-devices returns.
        SubDeviceListQueryResponse response = new SubDeviceListQueryResponse();
        response.setList(new ArrayList<>());

        // Paging starts at 1.
        subDeviceListQueryAllImp(response, gatewayIotId, 1, back);
    }

    @Override
    public void userDevcieQuery(String deviceNodeType,String homeId,String exculdeRoomId,String productKey,@NonNull int pageNo, @NonNull int pageSize, ApiCallBack<UserDeviceQueryResponse> back) {
        UserDeviceQueryRequest request = new UserDeviceQueryRequest();
        // Each filter is copied as given, nulls included, with no validation.
        request.setDeviceNodeType(deviceNodeType);
        request.setHomeId(homeId);
        request.setExculdeRoomId(exculdeRoomId);
        request.setProductKey(productKey);
        request.setPageNo(pageNo);
        request.setPageSize(pageSize);
        ApiHelper.getInstance().send(request, back);
    }
}
