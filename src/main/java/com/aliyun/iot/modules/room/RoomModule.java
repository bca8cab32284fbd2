/*
 * Implements IRoomModule by turning each call into a room request object and dispatching it,
 * mostly through the shared ApiHelper instance. Listing calls come in two kinds. Paged ones send
 * the caller's page values straight through. The "All" ones pass page values of 0, or a pageSize,
 * to a fresh GetAllApiHelper, then rebuild the generic BaseListDataResponse into the typed
 * response through a JSON round trip. The only state is isInit, which just initModule sets. The
 * config, name and URL getters return null.
 */
package com.aliyun.iot.modules.room;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.aliyun.alink.linksdk.connectsdk.ApiCallBack;
import com.aliyun.alink.linksdk.connectsdk.ApiHelper;
import com.aliyun.iot.datamanager.DataManager;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.modules.api.BaseListDataResponse;
import com.aliyun.iot.modules.api.IRoomModule;
import com.aliyun.iot.modules.api.model.HomeDeviceModel;
import com.aliyun.iot.modules.api.model.RoomModel;
import com.aliyun.iot.modules.api.room.response.GetNotRoomDeviceListResponse;
import com.aliyun.iot.modules.api.room.response.RoomDetailResponse;
import com.aliyun.iot.modules.api.room.response.RoomDeviceListResponse;
import com.aliyun.iot.modules.api.room.response.RoomListQueryResponse;
import com.aliyun.iot.modules.base.InitConfig;
import com.aliyun.iot.modules.home.request.GetAllApiHelper;
import com.aliyun.iot.modules.room.request.CreateRoomRequest;
import com.aliyun.iot.modules.room.request.DeleteRoomRequest;
import com.aliyun.iot.modules.room.request.GetNotRoomDeviceListRequest;
import com.aliyun.iot.modules.room.request.GetRoomDetailRequest;
import com.aliyun.iot.modules.room.request.GetRoomDeviceListRequestRoom;
import com.aliyun.iot.modules.room.request.GetRoomListResquest;
import com.aliyun.iot.modules.room.request.SortRoomListRequest;
import com.aliyun.iot.modules.room.request.SortRoomSingleRequest;
import com.aliyun.iot.modules.room.request.UpdateDeviceHomeAndRoomRequest;
import com.aliyun.iot.modules.room.request.UpdateRoomDeviceRequest;
import com.aliyun.iot.modules.room.request.UpdateRoomRequest;

import java.util.List;

public class RoomModule implements IRoomModule {


    /**
     * Log tag used when converting an aggregated list response fails.
     */
    public final String TAG = "RoomModule";
    /**
     * Starts false and becomes true only through initModule; nothing in this class sets it back.
     */
    public boolean isInit;

    //房间默认背景
    public final String ROOMBACKGROUND_DEFAULT = "room_card_img_default";

    /**
     * Always returns null, so callers must not rely on an init config from this module.
     */
    @Override
    public InitConfig getModuleInitConfig() {
        return null;
    }

    /**
     * Always null, like the URL getter below.
     */
    @Override
    public String getModuleName() {
        return null;
    }

    @Override
    public String getModuleUrl() {
        return null;
    }

    /**
     * Only flips the flag; no requests or resources are prepared here.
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
     * TextUtils.isEmpty is true for both null and "", so either sends the default image key. For
     * example, backgroundImpl "" creates the room with "room_card_img_default". The request
     * therefore always carries an image name.
     */
    @Override
    public void createRoom(@NonNull String homeId, @NonNull String roomName, String backgroundImpl,
                           @NonNull ApiCallBack apiCallBack) {
        CreateRoomRequest createRoomRequest = new CreateRoomRequest(homeId, roomName);
        if (!TextUtils.isEmpty(backgroundImpl)) {
            createRoomRequest.setBackgroudImage(backgroundImpl);
        } else {
            createRoomRequest.setBackgroudImage(ROOMBACKGROUND_DEFAULT);
        }
        ApiHelper.getInstance().send(createRoomRequest, apiCallBack);
    }

    /**
     * Plain pass-through: the callback receives whatever ApiHelper reports for the delete.
     */
    @Override
    public void deleteRoom(@NonNull String homeId, @NonNull String roomId,
                           @NonNull ApiCallBack apiCallBack) {
        DeleteRoomRequest deleteRoomRequest = new DeleteRoomRequest(homeId, roomId);
        ApiHelper.getInstance().send(deleteRoomRequest, apiCallBack);
    }

    /**
     * attr must be JSON array text. It is parsed here, before anything is sent, so if parsing
     * throws, the exception reaches the caller and callBack is never invoked. This request's
     * constructor takes page values first and homeId third, unlike the room device request.
     */
    @Override
    public void getNotRoomDeviceList(@NonNull String homeId, @NonNull int pageNo,
                                     @NonNull int pageSize, @NonNull String attr,
                                     ApiCallBack<GetNotRoomDeviceListResponse> callBack) {
        JSONArray jsonArray = JSON.parseArray(attr);
        GetNotRoomDeviceListRequest getNotRoomDeviceListRequest = new GetNotRoomDeviceListRequest(pageNo, pageSize, homeId, jsonArray);
        ApiHelper.getInstance().send(getNotRoomDeviceListRequest, callBack);
    }

    /**
     * Builds the request with page number and size both 0 and sends it through GetAllApiHelper
     * instead of ApiHelper. The wrapper callback below converts the aggregated result into
     * GetNotRoomDeviceListResponse.
     */
    @Override
    public void getAllNotRoomDeviceList(@NonNull String homeId, @NonNull String attr,
                                        @NonNull ApiCallBack<GetNotRoomDeviceListResponse> apiCallBack) {
        JSONArray jsonArray = JSON.parseArray(attr);
        GetNotRoomDeviceListRequest getNotRoomDeviceListRequest = new GetNotRoomDeviceListRequest(0,0, homeId, jsonArray);
        // A new helper per call, so no listing state is shared between calls on this module.
        new GetAllApiHelper().send(getNotRoomDeviceListRequest, new ApiCallBack<BaseListDataResponse>() {
            @Override
            public void onFail(int errorCode, String errorMessage) {
                // Errors are forwarded unchanged; only success results are reshaped.
                apiCallBack.onFail(errorCode, errorMessage);
            }

            @Override
            public void onSuccess(BaseListDataResponse baseListDataResponse) {
                GetNotRoomDeviceListResponse getNotRoomDeviceListResponse = null;
                try {
                    // Total, page number and page size are copied over as reported by the
                    // aggregated response.
                    getNotRoomDeviceListResponse = new GetNotRoomDeviceListResponse();
                    getNotRoomDeviceListResponse.setTotal(baseListDataResponse.getTotal());
                    getNotRoomDeviceListResponse.setPageNo(baseListDataResponse.getPageNo());
                    getNotRoomDeviceListResponse.setPageSize(baseListDataResponse.getPageSize());
                    // Serialising getData() to a JSON string and parsing it back as
                    // HomeDeviceModel turns the untyped data into a typed list.
                    getNotRoomDeviceListResponse.setItems(
                            JSON.parseArray(JSON.toJSONString(baseListDataResponse.getData()),
                                    HomeDeviceModel.class));
                    apiCallBack.onSuccess(getNotRoomDeviceListResponse);
                } catch (Exception e) {
                    ILog.e(TAG, e.getMessage());
                    apiCallBack.onSuccess(null);
                }
            }
        });

    }

    /**
     * Same aggregation pattern as getAllNotRoomDeviceList, but scoped to one room, with page
     * values 0 in the room request.
     */
    @Override
    public void getRoomAllDeviceList(@NonNull String homeId, @NonNull String roomId,
                                     @NonNull String attr,
                                     @NonNull ApiCallBack<RoomDeviceListResponse> apiCallBack) {
        JSONArray jsonArray = JSON.parseArray(attr);
        GetRoomDeviceListRequestRoom getRoomDeviceListRequest = new GetRoomDeviceListRequestRoom(homeId, roomId,0,0,jsonArray);
        new GetAllApiHelper().send(getRoomDeviceListRequest, new ApiCallBack<BaseListDataResponse>() {
            @Override
            public void onFail(int errorCode, String errorMessage) {
                apiCallBack.onFail(errorCode, errorMessage);
            }

            @Override
            public void onSuccess(BaseListDataResponse baseListDataResponse) {
                // Items are typed as HomeDeviceModel, the same model used for devices outside
                // rooms.
                RoomDeviceListResponse roomDeviceListResponse = null;
                try {
                    roomDeviceListResponse = new RoomDeviceListResponse();
                    roomDeviceListResponse.setTotal(baseListDataResponse.getTotal());
                    roomDeviceListResponse.setPageNo(baseListDataResponse.getPageNo());
                    roomDeviceListResponse.setPageSize(baseListDataResponse.getPageSize());
                    roomDeviceListResponse.setItems(
                            JSON.parseArray(JSON.toJSONString(baseListDataResponse.getData()),
                                    HomeDeviceModel.class));
                    apiCallBack.onSuccess(roomDeviceListResponse);
                } catch (Exception e) {
                    // As above, any exception during conversion yields onSuccess(null) after
                    // logging.
                    ILog.e(TAG, e.getMessage());
                    apiCallBack.onSuccess(null);
                }
            }
        });

    }

    /**
     * The request constructor takes roomId first and homeId second, the reverse of this method's
     * parameters; keep that order when editing.
     */
    @Override
    public void getRoomDetail(@NonNull String homeId, @NonNull String roomId,
                              @NonNull ApiCallBack<RoomDetailResponse> apiCallBack) {
        GetRoomDetailRequest getRoomDetailRequest = new GetRoomDetailRequest(roomId, homeId);
        ApiHelper.getInstance().send(getRoomDetailRequest,apiCallBack);
    }

    /**
     * Paged variant: sent through ApiHelper directly, so apiCallBack gets the typed response with
     * no conversion step or null-on-failure handling.
     */
    @Override
    public void getRoomDeviceList(@NonNull String homeId,  @NonNull String roomId,
                                  @NonNull String attr,
                                  @NonNull int pageNo,
                                  @NonNull int pageSize,
                                  @NonNull ApiCallBack<RoomDeviceListResponse> apiCallBack) {
        JSONArray jsonArray = JSON.parseArray(attr);
        GetRoomDeviceListRequestRoom getRoomDeviceListRequest = new GetRoomDeviceListRequestRoom(homeId, roomId,pageNo,pageSize,jsonArray);
        ApiHelper.getInstance().send(getRoomDeviceListRequest,apiCallBack);
    }

    /**
     * pageSize is passed to GetAllApiHelper as a separate first argument, while the request itself
     * is built from homeId alone.
     */
    @Override
    public void getAllRoomListInfo(@NonNull int pageSize,
                                   @NonNull String homeId,
                                   @NonNull ApiCallBack<RoomListQueryResponse> apiCallBack) {
        GetRoomListResquest getRoomListResquest = new GetRoomListResquest(homeId);
        new GetAllApiHelper().send(pageSize, getRoomListResquest, new ApiCallBack<BaseListDataResponse>() {
            @Override
            public void onFail(int errorCode, String errorMessage) {
                apiCallBack.onFail(errorCode, errorMessage);
            }

            @Override
            public void onSuccess(BaseListDataResponse baseListDataResponse) {
                try {
                    // Unlike the device lists, the room list has no null-initialised variable
                    // outside the try; the response lives only inside it.
                    RoomListQueryResponse roomListQueryResponse = new RoomListQueryResponse();
                    roomListQueryResponse.setTotal(baseListDataResponse.getTotal());
                    roomListQueryResponse.setPageNo(baseListDataResponse.getPageNo());
                    roomListQueryResponse.setPageSize(baseListDataResponse.getPageSize());
                    // Room entries are parsed as RoomModel rather than HomeDeviceModel.
                    roomListQueryResponse.setItems(
                            JSON.parseArray(JSON.toJSONString(baseListDataResponse.getData()),
                                    RoomModel.class));
                    apiCallBack.onSuccess(roomListQueryResponse);
                } catch (Exception e) {
                    // Failure again surfaces as onSuccess(null), so callers must null-check.
                    ILog.e(TAG, e.getMessage());
                    apiCallBack.onSuccess(null);
                }

            }
        });

    }

    /**
     * pageNo and pageCount go into the request, while pageSize is handed separately to
     * DataManager.get instead of ApiHelper.
     */
    @Override
    public void getRoomListInfo(@NonNull int pageSize,
                                @NonNull String homeId,
                                @NonNull int pageNo,
                                @NonNull int pageCount,
                                @NonNull ApiCallBack<RoomListQueryResponse> apiCallBack) {
        GetRoomListResquest getRoomListResquest = new GetRoomListResquest(homeId, pageNo,pageCount);
        DataManager.get(getRoomListResquest, apiCallBack, pageSize);
    }

    /**
     * The list is passed as given, so its order is the order sent for sorting.
     */
    @Override
    public void sortRoomList(@NonNull String homeId, @NonNull List<String> roomIdList, @NonNull ApiCallBack callBack) {
        SortRoomListRequest sortRoomListRequest = new SortRoomListRequest(homeId, roomIdList);
        ApiHelper.getInstance().send(sortRoomListRequest, callBack);
    }

    /**
     * Parameters arrive as roomId, homeId, but the request constructor expects homeId, roomId.
     */
    @Override
    public void sortRoomSingle(@NonNull String roomId, @NonNull String homeId, @NonNull int sortWeight,
                               @NonNull ApiCallBack callBack) {
        SortRoomSingleRequest sortRoomSingleRequest = new SortRoomSingleRequest(homeId, roomId, sortWeight);
        ApiHelper.getInstance().send(sortRoomSingleRequest, callBack);
    }

    @Override
    public void updateDeviceHomeAndRoomInfo(@NonNull String homeId, String roomId,
                                            @NonNull List<HomeDeviceModel> deviceList,
                                            @NonNull ApiCallBack callBack) {
        //刷新房间
        UpdateDeviceHomeAndRoomRequest updateDeviceHomeAndRoomRequest;
        // An empty or null roomId selects the constructor without a room. For example, roomId ""
        // sends homeId and the device list only, while "r1" also sends the room.
        if (TextUtils.isEmpty(roomId)) {
            updateDeviceHomeAndRoomRequest = new UpdateDeviceHomeAndRoomRequest(homeId, deviceList);
        } else {
            updateDeviceHomeAndRoomRequest = new UpdateDeviceHomeAndRoomRequest(homeId, roomId, deviceList);
        }
        ApiHelper.getInstance().send(updateDeviceHomeAndRoomRequest, callBack);
    }

    /**
     * Unlike createRoom, no default is substituted here; the background value is sent exactly as
     * passed.
     */
    @Override
    public void updateRoom(@NonNull String homeId, @NonNull String roomId, @NonNull String roomName,
                           @NonNull String backgroudImage, @NonNull ApiCallBack callBack) {
        UpdateRoomRequest updateRoomRequest = new UpdateRoomRequest(homeId, roomId, roomName, backgroudImage);
        ApiHelper.getInstance().send(updateRoomRequest, callBack);
    }

    /**
     * Parameters arrive as roomId, homeId, but the request constructor expects homeId first, then
     * roomId, then the device ids.
     */
    @Override
    public void updateRoomDevice(@NonNull String roomId, @NonNull String homeId,
                                 @NonNull List<String> deviceIdList, @NonNull ApiCallBack callBack) {
        UpdateRoomDeviceRequest updateRoomDeviceRequest = new UpdateRoomDeviceRequest(homeId, roomId, deviceIdList);
        ApiHelper.getInstance().send(updateRoomDeviceRequest, callBack);
    }

}
