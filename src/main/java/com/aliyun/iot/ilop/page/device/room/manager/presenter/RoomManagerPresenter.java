/*
 * Presenter for room management. Each public operation first shows the view's loading indicator
 * and then calls the shared RoomManagerModel singleton. Its callback hides loading and either
 * toasts the failure message or pushes the result into the view. Every callback checks
 * mPresenterView for null first, so a result that arrives once no view is attached is dropped.
 * Room list fetches reuse one lazily created RoomDataListCallBack, whose roomList is the list
 * handed to the view.
 */
package com.aliyun.iot.ilop.page.device.room.manager.presenter;

import com.aliyun.alink.linksdk.connectsdk.ApiCallBack;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.ilop.page.device.room.data.RoomData;
import com.aliyun.iot.ilop.page.device.room.manager.view.IRoomManagerView;
import com.aliyun.iot.ilop.page.device.room.model.RoomManagerModel;
import com.aliyun.iot.modules.api.model.RoomModel;
import com.aliyun.iot.modules.api.room.response.RoomListQueryResponse;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 房间管理
 *
 */
public class RoomManagerPresenter extends IRoomManagerPresenter {
    /**
     * Set lazily by getRoomListInfo and then reused for every later list request, so all fetches
     * share one roomList.
     */
    public RoomDataListCallBack roomDataListCallBack = null;
    /**
     * @param homeId 家庭id
     */
    private void getRoomListData(String homeId, RoomDataListCallBack callBack, int version) {
       // The version argument is forwarded unchanged; getRoomListInfo always passes 0.
       RoomManagerModel.getInstance().getRoomListInfo(homeId,callBack,version);
    }

    /**
     * 创建房间
     * @param homeId
     * @param name
     */
    @Override
    public void createRoom(String homeId, final String name) {
        if (null != this.mPresenterView) {
            this.mPresenterView.showLoading();
        }

        // A fixed image key is sent with the new room, and the success payload's toString is taken
        // as the new room id.
        RoomManagerModel.getInstance().createRoom(homeId, name, "room_card_img_default", new ApiCallBack() {

            @Override
            public void onFail(int code, String message) {
                if (null != mPresenterView) {
                    mPresenterView.hideLoading();
                    mPresenterView.showToast(message);
                }
            }

            @Override
            public void onSuccess(Object o) {
                if (null != mPresenterView) {
                    mPresenterView.hideLoading();

                    // A null payload still hides loading but adds nothing to the view.
                    if (o != null) {
                        String roomId = o.toString();
                        RoomData roomData = new RoomData();
                        // The name comes from the captured parameter because the success payload
                        // is used only for the id.
                        roomData.setName(name);
                        roomData.setRoomId(roomId);
                        mPresenterView.addRoomInfo(roomData);
                    }
                }
            }
        });
    }

    /**
     * @param homeId 家庭Id
     * @param roomId 房间Id
     */
    @Override
    public void deleteRoom(String homeId, final String roomId) {

        if (null != this.mPresenterView) {
            this.mPresenterView.showLoading();
        }
        RoomManagerModel.getInstance().deleteRoom(homeId, roomId, new ApiCallBack() {
            @Override
            public void onFail(int code, String message) {
                if (null != mPresenterView) {
                    mPresenterView.hideLoading();
                    mPresenterView.showToast(message);
                }
            }

            @Override
            public void onSuccess(Object o) {
                if (null != mPresenterView) {
                    mPresenterView.hideLoading();
                    // The view removes the room by the roomId captured from this call, not by
                    // anything in the success payload.
                    mPresenterView.deleteRoomInfo(roomId);
                }
            }
        });

    }

    @Override
    public void getRoomListInfo(String homeId) {

        if (null != this.mPresenterView) {
            this.mPresenterView.showLoading();

        }
        // Creating the callback only once keeps the same roomList instance across refreshes.
        if(roomDataListCallBack==null){
            roomDataListCallBack = new RoomDataListCallBack();
        }
        getRoomListData(homeId, roomDataListCallBack, 0);
    }

    /**
     * 房间数据请求回调
     */
    public class RoomDataListCallBack extends ApiCallBack<RoomListQueryResponse> {

        /**
         * This list is passed to showRoomList and is cleared and refilled in place on each
         * success, so a view holding the reference sees later refreshes.
         */
        public List<RoomData> roomList = new ArrayList<>();
        public boolean isFirst = true;

        private RoomDataListCallBack() {
        }

        @Override
        public void onFail(int code, String s) {
            if (null != mPresenterView) {
                mPresenterView.hideLoading();
                mPresenterView.showToast(s);
            }

        }

        @Override
        public void onSuccess(RoomListQueryResponse roomListQueryResponse) {
            ALog.d("[PageDevice]AbstractPresenter", "数据请求成功");
            if (roomListQueryResponse != null) {
                List<RoomModel> roomData = roomListQueryResponse.getItems();
                // For example, three RoomModel items become three RoomData entries, while a null
                // or empty item list clears roomList and the view gets an empty list.
                if (roomData != null && !roomData.isEmpty()) {

                    // Converting into a separate list before clearing means roomList is replaced
                    // only after every item has been built.
                    List<RoomData> newData = new ArrayList<>();
                    for (RoomModel roomModel : roomData) {
                        newData.add(new RoomData(roomModel));
                    }
                    roomList.clear();
                    roomList.addAll(newData);
                } else {
                    roomList.clear();

                }
                if (null != mPresenterView) {
                    mPresenterView.hideLoading();
                    mPresenterView.showRoomList(roomList);
                }
            } else {//数据为空时，返回错误码0
                // A null response is routed through onFail with code 0 and an empty message, so
                // loading is still hidden and an empty toast is shown.
                onFail(0, "");
            }
        }
    }

    @Override
    public void sortRoom(String homeId, List<String> sortList) {
        if (null != this.mPresenterView) {
            this.mPresenterView.showLoading();
        }

        // The server receives the ids in sortList order, and on success the view only gets
        // sortRoomSuccess, with no data.
        RoomManagerModel.getInstance().sortRoom(homeId, sortList, new ApiCallBack() {

            @Override
            public void onFail(int code, String message) {
                if (null != mPresenterView) {
                    mPresenterView.hideLoading();
                    mPresenterView.showToast(message);
                }
            }

            @Override
            public void onSuccess(Object o) {
                if (null != mPresenterView) {
                    mPresenterView.hideLoading();
                    mPresenterView.sortRoomSuccess();
                }
            }
        });
    }
}
