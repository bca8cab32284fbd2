/*
 * Loads a room's devices page by page, then the devices not in that room, and hands both lists to
 * the attached view in one call; it also forwards room renames and device-list updates.
 * getRoomDeviceListInfo is the entry point: it clears the two public lists, then getRoomDeviceList
 * recurses through the room pages and hands off to getNotRoomDeviceList, which recurses through
 * its own pages before reporting. Each page's items become DeviceData by writing them to JSON with
 * fastjson and parsing that JSON back. The view is null-checked before every call.
 */
package com.aliyun.iot.ilop.page.device.room.detail.presenter;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.connectsdk.ApiCallBack;
import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.aliyun.iot.ilop.page.device.room.model.RoomManagerModel;
import com.aliyun.iot.modules.api.model.HomeDeviceModel;
import com.aliyun.iot.modules.api.room.response.GetNotRoomDeviceListResponse;
import com.aliyun.iot.modules.api.room.response.RoomDeviceListResponse;

import java.util.ArrayList;
import java.util.List;

public class RoomDetailPresenter extends IRoomDetailPresenter{
    /**
     * Devices collected from the room's pages across several callbacks, passed to the view only
     * once the second chain ends.
     */
    public List<DeviceData> addDeviceDatas = new ArrayList<>();
    /**
     * Devices outside the room, collected the same way; only getRoomDeviceListInfo clears it, so a
     * direct call to getNotRoomDeviceList appends to whatever is already here.
     */
    public List<DeviceData> notAddDeviceDatas = new ArrayList<>();
    @Override
    public void  getRoomDeviceListInfo( final String homeId,final String roomId){
        if(mPresenterView!=null)
            mPresenterView.showLoading();
        // Both lists are emptied before the first request so a reload does not append to the
        // previous result.
        addDeviceDatas.clear();
        notAddDeviceDatas.clear();
        // Starts at page 1 with 20 items per page.
        getRoomDeviceList(homeId,roomId,1,20);
    }
    private void getRoomDeviceList( final String homeId,final String roomId,final int pageNo,final int pageSize){
        RoomManagerModel.getInstance().getRoomDeviceListInfo(homeId, roomId, pageNo, pageSize, new ApiCallBack<RoomDeviceListResponse>() {
            @Override
            public void onFail(int code, String msg) {
                // A failed page stops the whole chain; items already collected stay in the lists
                // until the next getRoomDeviceListInfo.
                if(mPresenterView!=null) {
                    mPresenterView.hideLoading();
                    mPresenterView.showErrorView();
                }
            }

            @Override
            public void onSuccess(RoomDeviceListResponse data) {
                // A null response ends the chain with no further view call.
                if(data!=null){
                    long total = data.getTotal();
                    if(data.getItems()!=null){
                        String s = JSON.toJSONString(data.getItems());
                        List<DeviceData> current = JSON.parseArray(s,DeviceData.class);
                        addDeviceDatas.addAll(current);
                        // Paging goes on while the reported total exceeds the collected count and
                        // the last page had items. Example with total 45: pages return 20, 20 and
                        // 5, giving 20, 40 and 45 collected; at 45 the test fails and the
                        // not-in-room load starts.
                        if((total>addDeviceDatas.size())&&current!=null&&current.size()!=0){
                            getRoomDeviceList(homeId,roomId,pageNo+1,pageSize);
                        }else{
                            // The second chain starts only after the room list ends, again from
                            // page 1 with 20 per page, and uses the room id as the one to exclude.
                            getNotRoomDeviceList(roomId,1,20);
                        }
                    }else{
                        // A page without items ends paging like an empty page, even while the
                        // total is still above the collected size.
                        getNotRoomDeviceList(roomId,1,20);
                    }
                }
            }
        });
    }
    @Override
    public void  getNotRoomDeviceList(final String exculdeRoomId,final int pageNo,final int pageSize){
        RoomManagerModel.getInstance().getNotRoomDeviceList(exculdeRoomId, pageNo, pageSize, new ApiCallBack<GetNotRoomDeviceListResponse>() {
            @Override
            public void onFail(int code, String msg) {
                if(mPresenterView!=null) {
                    mPresenterView.hideLoading();
                    mPresenterView.showErrorView();
                }
            }

            @Override
            public void onSuccess(GetNotRoomDeviceListResponse data) {
                if(data!=null){
                    long total = data.getTotal();
                    List<HomeDeviceModel> items = data.getItems();
                    if(items!=null){
                        String s = JSON.toJSONString(items);
                        List<DeviceData> current = JSON.parseArray(s,DeviceData.class);
                        notAddDeviceDatas.addAll(current);
                        // Same stop rule as the room list; when paging stops, the view gets both
                        // lists together.
                        if((total>notAddDeviceDatas.size())&&current!=null&&current.size()!=0){
                            getNotRoomDeviceList(exculdeRoomId,pageNo+1,pageSize);
                        }else{
                            if(mPresenterView!=null) {
                                mPresenterView.hideLoading();
                                mPresenterView.getRoomDeviceListSuccess(addDeviceDatas,notAddDeviceDatas);
                            }
                        }
                    }else {
                        // Null items end paging and report the lists as they stand.
                        if(mPresenterView!=null) {
                            mPresenterView.hideLoading();
                            mPresenterView.getRoomDeviceListSuccess(addDeviceDatas,notAddDeviceDatas);
                        }
                    }

                }
            }
        });
    }



    @Override
    public void updateRoom(final String homeId, final String roomId, final String name, String description) {
        if(mPresenterView!=null)
            mPresenterView.showLoading();
        // On success the view receives the name passed in here, not a value read from the
        // response.
        RoomManagerModel.getInstance().updateRoom(homeId,roomId,name,description, new ApiCallBack() {
            @Override
            public void onFail(int code, String msg) {
                if(mPresenterView!=null) {
                    mPresenterView.hideLoading();
                    // Failures show the server message as a toast rather than the error view used
                    // when loading.
                    mPresenterView.showToast(msg);
                }
            }

            @Override
            public void onSuccess(Object object) {
                if(mPresenterView!=null) {
                    mPresenterView.hideLoading();
                    mPresenterView.updateNameSuccess(name);
                }
            }
        });
    }

    @Override
    public void updateRoomDevice(final String homeId,final String roomId, List<String> deviceIdList) {
        if(mPresenterView!=null)
            mPresenterView.showLoading();
        RoomManagerModel.getInstance().updateRoomDevice(homeId, roomId, deviceIdList, new ApiCallBack() {
            @Override
            public void onFail(int code, String msg) {
                if(mPresenterView!=null) {
                    mPresenterView.hideLoading();
                    mPresenterView.showToast(msg);
                }
            }

            @Override
            public void onSuccess(Object object) {
                // Success only notifies the view; the presenter does not reload the device lists
                // itself.
                if(mPresenterView!=null) {
                    mPresenterView.updateDeviceListSuccess();
                }
            }
        });
    }


}
