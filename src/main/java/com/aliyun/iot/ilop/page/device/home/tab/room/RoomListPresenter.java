/*
 * Presents a home's rooms to a weakly held view and drives room edits and whole-room switching
 * through RoomManagerModel. roomListQuery fetches the room list, and roomDataListCallBack rebuilds
 * the shared roomList from the response. While the list holds fewer than maxRoomCount rooms, that
 * rebuild appends an add-room entry whose room id is empty, then hands the list to the view.
 * Deletes, renames and removals change that same roomList in place and reload the view; a batch
 * delete counts finished calls in delCount until it reaches delMaxCount. doSwitch writes a switch
 * property to each device in a room, first paging the room's devices into DeviceDataCenter when
 * fewer than the expected count are cached.
 */
package com.aliyun.iot.ilop.page.device.home.tab.room;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.connectsdk.ApiCallBack;
import com.aliyun.alink.linksdk.tmp.device.panel.PanelDevice;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.SwitchManager;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.aliyun.iot.ilop.page.device.device.DeviceDataCenter;
import com.aliyun.iot.ilop.page.device.room.data.RoomData;
import com.aliyun.iot.ilop.page.device.room.model.RoomManagerModel;
import com.aliyun.iot.modules.api.model.BaseDevicePropertyModel;
import com.aliyun.iot.modules.api.model.RoomModel;
import com.aliyun.iot.modules.api.room.response.RoomDeviceListResponse;
import com.aliyun.iot.modules.api.room.response.RoomListQueryResponse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class RoomListPresenter implements RoomListContract.Presenter<RoomListContract.View> {
   /**
    * Every use checks both the reference and its referent for null before calling the view.
    */
   public WeakReference<RoomListContract.View> view;
   /**
    * Stays true until the first room-list callback arrives. While it is true, roomListQuery also
    * issues a read-source-3 query, and onFail shows no toast.
    */
   public boolean isFrist = true;
   public String homeId;
   /**
    * Limit for offering the add-room entry: 19 rooms get the entry appended (20 items), while 20
    * rooms do not.
    */
   public int maxRoomCount = 20;
   /**
    * Set while a batch delete is running. delRoom returns early while it is true, and
    * delDeviceComplete clears it after the last delete answers.
    */
   public boolean isDoEdit = false;
   /**
    * Number of rooms in the current delete batch, compared against delCount.
    */
   public int delMaxCount = 0;
   /**
    * Incremented once per finished delete, whether it succeeded or failed.
    */
   public AtomicInteger delCount;

   @Override
   public void initPresenter() {
   }

   @Override
   public void uninitPresenter() {
   }
   @Override
   public void attachView(RoomListContract.View view ) {
      this.view = new WeakReference<>(view);
   }

   @Override
   public void detachView() {
      // The reference is cleared only while its referent is still reachable; if the view was
      // already collected, the field keeps the empty reference.
      if(null!=view&&null!=view.get()){
         view.clear();
         view = null;
      }
   }
   @Override
   public void roomListQuery(String homeId) {
      this.homeId = homeId;
      if(!TextUtils.isEmpty(homeId)) {
         // Both queries share roomDataListCallBack, so whichever response arrives later decides
         // the list the view shows.
         if (isFrist) {
            getRoomListData(homeId, roomDataListCallBack, 3);
         }
         getRoomListData(homeId, roomDataListCallBack, 1);
      }else {
         ALog.d("TabFragment-Room","homeID null");
      }
   }
   /**
    * Both outcomes call delDeviceComplete so the counter reaches delMaxCount even when some
    * deletes fail; only a success removes the room locally.
    */
   private void doDelRoom( final RoomData roomData) {
      RoomManagerModel.getInstance().deleteRoom(homeId, roomData.getRoomId(), new ApiCallBack() {
         @Override
         public void onFail(int code, String msg) {
            delDeviceComplete();
            ALog.d("TabFragment-Room","del room fail roomid->"+roomData.getRoomId());
         }
         @Override
         public void onSuccess(Object o) {
            removeData(roomData.getRoomId());
            delDeviceComplete();
         }
      });
   }
   public List<RoomData> roomList;
   /**
    * querOver fires only after the last page has been merged and pushed to DeviceDataCenter.
    */
   public interface RoomDeviceQuerCallBack{
      void querFail(int code,String msg);
      void querOver();
   }
   /**
    * Collects every page of the current device query; querDeviceList empties it before page 1 is
    * requested.
    */
   public List<DeviceData> roomDeviceList;
   /**
    * Each success appends its page and, while total exceeds the collected count, requests pageNo+1
    * with the same callback. Example: total 45 with pageSize 20 fetches pages 1, 2 and 3, adding
    * 20, 20 and 5 devices; at 45 it stops. A null response or null items ends the chain without
    * calling the callback.
    */
   private void getRoomDeviceList(final String homeId,final String roomId,final int pageNo,final int pageSize , final RoomDeviceQuerCallBack callBack) {

      RoomManagerModel.getInstance().getRoomDeviceListInfo(homeId, roomId,pageNo,pageSize, new ApiCallBack<RoomDeviceListResponse>() {
         @Override
         public void onFail(int code, String msg) {
            if(null!=callBack){
               callBack.querFail(code,msg);
            }
         }
         @Override
         public void onSuccess(RoomDeviceListResponse o) {
            if(null!=o&&null!=o.getItems()){
               long total = o.getTotal();
               // The items are round-tripped through fastjson to turn the response models into
               // DeviceData objects.
               String data = JSON.toJSONString(o.getItems());
               List<DeviceData> deviceDatas = JSON.parseArray(data, DeviceData.class);
               roomDeviceList.addAll(deviceDatas);
               // Paging also stops on an empty page, so a total larger than what the server
               // returns cannot loop forever.
               if(total>roomDeviceList.size()&&null!=deviceDatas&&deviceDatas.size()!=0) {
                  ALog.d("TabFragment-Room","quer next page");
                  getRoomDeviceList(homeId,roomId,pageNo+1,pageSize,callBack);
               }else {
                  ALog.d("TabFragment-Room","quer over updata devcie center");
                  DeviceDataCenter.getDeviceDataCenter().addDeviceList(roomDeviceList,true,roomId);
                  if(null!=callBack){
                     callBack.querOver();
                  }
               }
            }
         }
      });
   }


   private void getRoomListData(String homeId, ApiCallBack<RoomListQueryResponse> callBack,int readSource) {
      RoomManagerModel.getInstance().getRoomListInfo(homeId, callBack,readSource);
   }
   public ApiCallBack<RoomListQueryResponse> roomDataListCallBack = new ApiCallBack<RoomListQueryResponse>() {
      @Override
      public void onFail(int code, String msg) {

         // Toasts appear only after the first callback. Code 0 shows the network-error text; a
         // nonzero code shows msg, or the load-error text when msg is empty.
         if(!isFrist){
            if(code!=0){
               if (!TextUtils.isEmpty(msg)) {
                  if (null != view && null != view.get()) {
                     view.get().showToast(msg);
                  }
               } else {
                  if (null != view && null != view.get()) {
                     view.get().showToast(AApplication.getInstance().getString(R.string.component_load_error));
                  }
               }
            }else {
               if (null != view && null != view.get()) {
                  ALog.d("TabFragment-Room","1 toast component_network_error");
                  view.get().showToast(AApplication.getInstance().getString(R.string.component_network_error));
               }
            }
         }
         isFrist =false;
      }
      @Override
      public void onSuccess(RoomListQueryResponse data) {
         isFrist = false;
         if(null!=data) {
            List<RoomModel> items = data.getItems();
            List<RoomData> tem = new ArrayList<>();
            if(null!=items) {
               for (RoomModel item : items) {
                  tem.add(new RoomData(item));
               }
            }
            // Only a non-empty result gets the add-room entry, so an empty home shows no add tile
            // from here.
            if(!tem.isEmpty()) {
               if (tem.size() < maxRoomCount) {
                  tem.add(RoomData.buildAddRoomData());
               }
               if (null == roomList) {
                  roomList = new ArrayList<>();
                  roomList.addAll(tem);
               } else if (roomList.size() > 0) {
                  // This relies on RoomData.equals. When the list is unchanged, the method returns
                  // before reloading the view.
                  if (roomList.size() == tem.size() && roomList.equals(tem)) {
                     ALog.d("TabFragment-Room", "now ui data == new data");
                     return;
                  } else {
                     roomList.clear();
                     roomList.addAll(tem);
                  }
               } else {
                  roomList.addAll(tem);
               }
            }else {
               // For an empty result the list is created or emptied, and the view is still
               // reloaded below with no rooms.
               if(null==roomList){
                  roomList = new ArrayList<>();
               }else if(null!=roomList&&roomList.size()>0){
                  roomList.clear();
               }
            }
            if(null!=view&&null!=view.get()){
               view.get().loadRoomList(roomList);
            }

         }else {
            // A null response is routed as code 0, so after the first callback it shows the
            // network-error toast.
            onFail(0,"");
         }
      }

   };
   @Override
   public void delRoom(List<RoomData> roomList) {
      if(isDoEdit){
         ALog.d("TabFragment-Room","edit is doing");
         return;
      }
      // A null or empty list leaves isDoEdit false and starts nothing.
      if(null!=roomList&&roomList.size()>0){
         delMaxCount = roomList.size();
         delCount = new AtomicInteger(0);
         isDoEdit = true;
         // All deletes are issued at once; completion order is not assumed, only the count.
         for (RoomData roomData : roomList) {
            doDelRoom(roomData);
         }
      }
   }

   @Override
   public void roomReOrder(String homeId, String roomId, int order) {
      // Both outcomes are ignored, so the local roomList order is not changed here.
      RoomManagerModel.getInstance().roomRdOrder(homeId, roomId, order, new ApiCallBack() {
         @Override
         public void onFail(int code, String msg) {

         }

         @Override
         public void onSuccess(Object o) {

         }
      });
   }

   @Override
   public void upDataRoomName(final String roomId, final String roomName, String iconUrl) {
      // Uses the homeId stored by the last roomListQuery, not a parameter.
      RoomManagerModel.getInstance().updateRoom(homeId, roomId, roomName, iconUrl, new ApiCallBack() {
         @Override
         public void onFail(int code, String msg) {
            if(null!=view&&null!=view.get()){
               view.get().showToast(msg);
            }
         }

         @Override
         public void onSuccess(Object o) {
            upDataLocalRoomName(roomId,roomName);
         }
      });
   }
   /**
    * Expects roomList to be loaded already. The view is reloaded even when no room id matched.
    */
   private void upDataLocalRoomName(String roomId,String name){
      for (RoomData roomData : roomList) {
         if(roomId.equals(roomData.getRoomId())){
            roomData.setName(name);
            DeviceDataCenter.getDeviceDataCenter().upDataRoomName(roomId,name);
            break;
         }
      }
      if(null!=view&&null!=view.get()){
         view.get().loadRoomList(roomList);
      }
   }

   /**
    * Removes only the first room with a matching id, and drops it from DeviceDataCenter as well.
    */
   private void removeData(String roomId){
      if(null!=roomList&&roomList.size()>0){
         Iterator<RoomData> iterator = roomList.iterator();
         while (iterator.hasNext()){
            RoomData next = iterator.next();
            if(roomId.equals(next.getRoomId())){
               DeviceDataCenter.getDeviceDataCenter().removeRoom(next.getRoomId());
               iterator.remove();
               break;
            }
         }
         // If only the add-room entry (empty id) remains, the list is emptied. Example: [A, add]
         // with A deleted becomes [add] and then [].
         if(1 == roomList.size()&&TextUtils.isEmpty(roomList.get(0).getRoomId())){
            roomList.clear();
         }
         if(null!=view&&null!=view.get()){
            view.get().loadRoomList(roomList);
            view.get().delRoomSuccess();
         }
      }
   }
   // Called once per deleted room; after the last one, re-adds the "add room" entry if it is missing
   private void delDeviceComplete(){
      delCount.getAndIncrement();
      // Only the call that brings the count to delMaxCount runs the completion work.
      if(delCount.get() == delMaxCount){
         boolean noRomAdd = false;
         ALog.d("TabFragment-Room","del over");
         isDoEdit = false;
         // An empty list, for example after every room was deleted, gets no add entry back.
         if(!roomList.isEmpty()){
            if(roomList.size()<maxRoomCount){
               // Searches from the end because the entry is appended last.
               for (int i = roomList.size()-1; i>=0; i--) {
                  if(TextUtils.isEmpty(roomList.get(i).getRoomId())){
                     noRomAdd = true;
                     ALog.d("TabFragment-Room","seach add item");
                     break;
                  }
               }
               if(!noRomAdd){
                  roomList.add(RoomData.buildAddRoomData());
                  if(null!=view&&null!=view.get()){
                     view.get().loadRoomList(roomList);
                  }
               }
            }
         }
         sendRoomUpDataMessage();
      }
   }
   private void sendRoomUpDataMessage(){
   }

   @Override
   public void doSwitch(boolean isOn, String roomId, int chilerdNum) {
      if(isOn){
         switchOn(roomId,chilerdNum,false);
      }else {
         switchOff(roomId,chilerdNum,false);
      }
   }

   /**
    * switchType 1 switches on and any other value switches off. The query always starts at page 1
    * with 20 devices per page.
    */
   private void querDeviceList(final String roomId, final int chilerdNum, final int switchType){
      if(null==roomDeviceList){
         roomDeviceList = new ArrayList<>();
      }else if(!roomDeviceList.isEmpty()){
         roomDeviceList.clear();
      }
      getRoomDeviceList(homeId, roomId,1, 20, new RoomDeviceQuerCallBack() {
         @Override
         public void querFail(int code, String msg) {
            if(null!=view&&null!=view.get()){
               // Code 0 or an empty message falls back to the network-error text.
               if (code != 0 && !TextUtils.isEmpty(msg)) {
                  view.get().showToast(msg);
               }else {
                  ALog.d("TabFragment-Room","toast component_network_error");
                  view.get().showToast(AApplication.getInstance().getString(R.string.component_network_error));
               }
            }
         }

         @Override
         public void querOver() {
            // Passes isFok true so the switch runs even if the fetched count is still below
            // chilerdNum, which prevents another query.
            if(1==switchType){
               switchOn(roomId,chilerdNum,true);
            }else {
               switchOff(roomId,chilerdNum,true);
            }
         }
      });
   }
   private void switchOn(String roomId,int chilerdNum,boolean isFok){
      Log.d("TabFragment-Room", "switchOn() called with: roomId = [" + roomId + "], count = [" + chilerdNum + "], issued = [" + isFok + "]");
      List<DeviceData> deviceDataInRoom = DeviceDataCenter.getDeviceDataCenter().getDeviceDataInRoom(roomId);
      // Example: chilerdNum 3 with 2 cached devices triggers querDeviceList, whose querOver
      // re-enters here with isFok true.
      if((null!=deviceDataInRoom&&deviceDataInRoom.size()>= chilerdNum)|| isFok){
         ALog.d("TabFragment-Room","do switch");
      }else {
         querDeviceList(roomId,chilerdNum,1);
         return;
      }
      // Reached when isFok is true but DeviceDataCenter still has no list for the room.
      if(null==deviceDataInRoom){
         ALog.d("TabFragment-Room","do switch no device");
         return;
      }
      for (final DeviceData deviceData : deviceDataInRoom) {
         // Devices without properties are skipped, and so are those with no PanelDevice in
         // DeviceDataCenter.
         if(null==deviceData||null==deviceData.getPropertyList()||deviceData.getPropertyList().size()==0){
            ALog.d("TabFragment-Room","开启失败");
         }else {
            PanelDevice panelDevice = DeviceDataCenter.getDeviceDataCenter().getPanelDeviceForIotID(deviceData.getIotId());
            if(null!=panelDevice) {
               // init runs asynchronously; setProperties below is called without waiting for its
               // completion.
               if (!panelDevice.isInit()) {
                  panelDevice.init(AApplication.getInstance(), new IPanelCallback() {
                     @Override
                     public void onComplete(boolean b, @Nullable Object o) {
                        ALog.d("TabFragment-Room","swtich on"+" init "+b);
                     }
                  });
               }
               for (BaseDevicePropertyModel propertyListBean : deviceData.getPropertyList()) {
                  // Only identifiers that SwitchManager recognises are written.
                  if(!SwitchManager.hasSwitch(propertyListBean.getIdentifier())){
                     continue;
                  }
                  Map<String,Integer> properties = new HashMap<>();
                  // The switch property is sent in its own request as {"iotId": id, "items":
                  // {identifier: 1}}.
                  properties.put(propertyListBean.getIdentifier(), 1);
                  Map<String,Object> items = new HashMap<>();
                  items.put("iotId",deviceData.getIotId());
                  items.put("items",properties);
                  panelDevice.setProperties((JSON.toJSONString(items)), new IPanelCallback() {
                     @Override
                     public void onComplete(boolean b, @Nullable Object o) {
                        ALog.d("TabFragment-Room"," iotId-> "+deviceData.getIotId()+" swtich on "+b+" o->"+o);
                     }
                  });
                  // Stops after the first property SwitchManager recognises; no other property is
                  // written.
                  break;
               }
            }
         }
      }
   }
   /**
    * Mirrors switchOn but writes 0, and a missing cache triggers querDeviceList with switchType 0.
    */
   private void switchOff(String roomId,int chilerdNum,boolean isFok){
      Log.d("TabFragment-Room", "switchOff() called with: roomId = [" + roomId + "], count = [" + chilerdNum + "], issued = [" + isFok + "]");
      List<DeviceData> deviceDataInRoom = DeviceDataCenter.getDeviceDataCenter().getDeviceDataInRoom(roomId);
      // Same rule as switchOn: enough cached devices, or a finished query, lets the switch
      // proceed.
      if((null!=deviceDataInRoom&&deviceDataInRoom.size()>= chilerdNum)|| isFok){
         ALog.d("TabFragment-Room","do switch");
      }else {
         querDeviceList(roomId,chilerdNum,0);
         return;
      }
      if(null==deviceDataInRoom){
         ALog.d("TabFragment-Room","do switch no device");
         return;
      }
      for (final DeviceData deviceData : deviceDataInRoom) {
         if(null==deviceData||null==deviceData.getPropertyList()||deviceData.getPropertyList().size()==0){
            ALog.d("TabFragment-Room","开启失败");
         }else {
            PanelDevice panelDevice = DeviceDataCenter.getDeviceDataCenter().getPanelDeviceForIotID(deviceData.getIotId());
            if(null!=panelDevice) {
               if (!panelDevice.isInit()) {
                  panelDevice.init(AApplication.getInstance(), new IPanelCallback() {
                     @Override
                     public void onComplete(boolean b, @Nullable Object o) {
                        ALog.d("TabFragment-Room","swtich on"+" init "+b);
                     }
                  });
               }
               for (BaseDevicePropertyModel propertyListBean : deviceData.getPropertyList()) {
                  if(!SwitchManager.hasSwitch(propertyListBean.getIdentifier())){
                     continue;
                  }
                  Map<String,Integer> properties = new HashMap<>();
                  properties.put(propertyListBean.getIdentifier(), 0);
                  Map<String,Object> items = new HashMap<>();
                  items.put("iotId",deviceData.getIotId());
                  items.put("items",properties);
                  panelDevice.setProperties((JSON.toJSONString(items)), new IPanelCallback() {
                     @Override
                     public void onComplete(boolean b, @Nullable Object o) {
                        ALog.d("TabFragment-Room"," iotId-> "+deviceData.getIotId()+" swtich off "+b+" o->"+o);
                     }
                  });
                  // Same stop rule as in switchOn.
                  break;
               }
            }
         }
      }
   }
}
