/*
 * Shows the devices of one home in a sectioned list, driven by a presenter it builds itself and by
 * EventBus messages. initData and refreshData give homeID to the presenter and query that home's
 * devices; refresh events and room updates trigger the same query, and two sticky events are
 * removed once handled. Device center messages are routed through DeviceMessageHandleFactory, and
 * for type 4 the fragment also removes a DEVICE or SHARED header that has no devices left under
 * it. The BLE online loop starts after each list load and on resume, and stops on pause.
 */
package com.aliyun.iot.ilop.page.device.home.alltab;

import android.text.TextUtils;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.alink.linksdk.tools.ut.AUserTrack;
import com.aliyun.iot.event.DeviceStatusMessage;
import com.aliyun.iot.event.RefreshMyDeviceEvent;
import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.aliyun.iot.ilop.page.device.device.DeviceDataCenter;
import com.aliyun.iot.ilop.page.device.home.data.HomeDeviceSectionData;
import com.aliyun.iot.ilop.page.device.home.device.AbsDeviceFragment;
import com.aliyun.iot.ilop.page.device.home.device.UpDataDeviceListMessage;
import com.aliyun.iot.ilop.page.device.home.event.DeviceCenterMessage;
import com.aliyun.iot.ilop.page.device.room.data.RoomUpdateMessage;

import de.greenrobot.event.EventBus;

import java.util.Iterator;
import java.util.List;

public class AllDeviceTabFragment extends AbsDeviceFragment<AllDeviceTabContract.Presenter> implements AllDeviceTabContract.View {

    public static final String TAG = "AllDeviceTabFragment";

    /**
     * True until the first list load, so the page-load tracking record below is written at most
     * once per fragment instance.
     */
    public boolean isFrist = true;

    /**
     * Handles DeviceStatusMessage events; only an Unbind with a non-empty iotId acts, handing the
     * presenter a DeviceData that holds just that iotId for removal. Nothing happens while the
     * adapter is missing or in edit mode, or when the presenter is null.
     */
    public void deviceStatusRefresh(DeviceStatusMessage deviceStatusChangedNotify) {
        ALog.d(TAG, " deviceStatusRefresh ");
        if (deviceStatusChangedNotify == null || adapter == null || adapter.isEditor()) {
            return;
        }

        ALog.d(TAG, "deviceStatusRefresh bindType:" + deviceStatusChangedNotify.bindType);
        if ("Unbind".equals(deviceStatusChangedNotify.bindType)) {
            if (presenter == null)
            {
                return;
            }
            if (deviceStatusChangedNotify.iotId != null && !TextUtils.isEmpty(deviceStatusChangedNotify.iotId))
            {
                ALog.d(TAG, "pre removeDevice");
                DeviceData deviceData = new DeviceData();
                deviceData.setIotId(deviceStatusChangedNotify.iotId);
                presenter.removeDevice(deviceData);
            }
        }
    }


    @Override
    public void initData() {
        refreshData();
    }

    @Override
    public void initEventBus() {
        super.initEventBus();
        // The handlers are bound by method name strings, so renaming any of these methods stops
        // its events from arriving; sticky registration also delivers the last posted event of
        // that type at once, so a refresh posted before registration still runs.
        EventBus.getDefault().registerSticky(this, "onRefreshMyDeviceEvent", RefreshMyDeviceEvent.class);
        EventBus.getDefault().registerSticky(this, "upDataDeviceListMessageEvent", UpDataDeviceListMessage.class);
        EventBus.getDefault().register(this, "onDeviceCenterMessageEvent", DeviceCenterMessage.class);
        EventBus.getDefault().register(this, "onRoomUpDataEvent", RoomUpdateMessage.class);
        EventBus.getDefault().register(this, "deviceStatusRefresh", DeviceStatusMessage.class);
    }


    @Override
    public void loadDeviceList(List<HomeDeviceSectionData> data) {
        super.loadDeviceList(data);

        // The tracking record is written only on the first load and only when userHomeLoadCount is
        // zero, measured from userHomeStartTime to now.
        if (isFrist ) {
            isFrist = false;
            if (userHomeLoadCount == 0) {
                //用户埋点，首页设备列表加载完成
                AUserTrack.record("pageLoad", "pageHomeDevice", userHomeStartTime, System.currentTimeMillis());
            }

        }
        // Started after every load, not just the first; onPause stops the loop and onResume starts
        // it again.
        DeviceDataCenter.getDeviceDataCenter().startLoopCheckBleOnlie();
    }

    @Override
    public void onClickFinish() {
        super.onClickFinish();
        // The room list is re-queried only when isNeedUpData is set; clearing it first means a
        // later finish does not repeat the query.
        if (isNeedUpData) {
            isNeedUpData = false;
            presenter.updataRoomDeviceList();
        }
    }


    /**
     * Every message goes through DeviceMessageHandleFactory first; type 4 has no entry there and
     * is handled only here, by tidying section headers.
     */
    public void onDeviceCenterMessageEvent(DeviceCenterMessage deviceCenterMessage) {
        DeviceMessageHandleFactory.handleMessage(deviceCenterMessage,presenter);
        if (deviceCenterMessage.type == 4) {
            List<HomeDeviceSectionData> mData = adapter.getData();
            // A non-header row counts as owned when its role is empty or DEVICE and as shared when
            // it is SHARED; other roles count as neither. Example: roles null, DEVICE, SHARED give
            // owner 2 and shared 1.
            int ownerDeviceCount = 0;
            int sharedDeviceCount = 0;
            for (HomeDeviceSectionData data : mData) {
                if (!data.isHeader
                        && (TextUtils.isEmpty(((DeviceData)data.t).getMyRole())
                                || "DEVICE".equals(((DeviceData)data.t).getMyRole())))
                {
                    ownerDeviceCount++;
                }

                if (!data.isHeader
                        && "SHARED".equals(((DeviceData)data.t).getMyRole()))
                {
                    sharedDeviceCount++;
                }
            }
            ALog.i(TAG, "ownerDeviceCount = " + ownerDeviceCount);
            ALog.i(TAG, "sharedDeviceCount = " + sharedDeviceCount);

            // Removes at most one header and then stops. With rows DEVICE header, SHARED header,
            // shared device and owner count 0, the DEVICE header at index 0 is removed and count
            // logs 0; if both counts are 0, only the first matching header found is removed.
            Iterator<HomeDeviceSectionData> iterator = mData.iterator();
            int count=0;
            while(iterator.hasNext()){
                HomeDeviceSectionData data = iterator.next();
                if (ownerDeviceCount == 0 && "DEVICE".equals(data.header))
                {
                    iterator.remove();
                    ALog.i(TAG, "HomeDevice.MYROLE_DEVICE iterator.remove() count="+count);
                    break;
                }

                if (sharedDeviceCount == 0 && "SHARED".equals(data.header))
                {
                    iterator.remove();
                    ALog.i(TAG, "HomeDevice.MYROLE_SHARE iterator.remove() count="+count);
                    break;
                }
                count++;
            }

            // When the only row left is a DEVICE or SHARED header, the adapter is told that
            // position 0 was removed before the full refresh below; mData itself is not changed
            // here.
            if (mData.size() == 1 && (("DEVICE".equals(mData.get(0).header))
                    || "SHARED".equals(mData.get(0).header))) {
                // 移除最后一个分组
                adapter.notifyItemRangeRemoved(0,1);
            }
            ALog.i("notifyDataSetChanged", "notifyDataSetChanged1");
            notifyRecyclerView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        DeviceDataCenter.getDeviceDataCenter().stopLoopCheck();
    }

    /**
     * Ignored until the presenter has a selected home id. An event with both nickName and iotID
     * only renames that device; anything else, a null event included, removes the sticky event and
     * re-queries all devices of the selected home.
     */
    public void onRefreshMyDeviceEvent(RefreshMyDeviceEvent event) {
        if (presenter == null || TextUtils.isEmpty(presenter.userSelectHomeIdGet())) {
            return;
        }
        if (event != null && (!TextUtils.isEmpty(event.nickName)) && (!TextUtils.isEmpty(event.iotID))) {
            presenter.boneUpdataDeviceName(event.iotID, event.nickName);
        } else {
            ALog.d("EventMessage", "Device binding completed-all devices received notification of an updated list");
            EventBus.getDefault().removeStickyEvent(event);
            presenter.homeAllDeviceQuery(presenter.userSelectHomeIdGet());
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        DeviceDataCenter.getDeviceDataCenter().startLoopCheckBleOnlie();
    }

    /**
     * Only DEVICE_UPDATE room changes re-query, and they use the fragment's homeID, not the
     * presenter's selected home id.
     */
    public void onRoomUpDataEvent( RoomUpdateMessage roomUpdateMessage){
        if (roomUpdateMessage.getType() == RoomUpdateMessage.TYPE.DEVICE_UPDATE) {
            if (presenter != null) {
                presenter.homeAllDeviceQuery(homeID);
            }
        }
    }






    @Override
    public void refreshData() {
        if (presenter != null) {
            // homeID is handed to the presenter before the query for that same home.
            presenter.upDataHomeId(homeID);
            presenter.homeAllDeviceQuery(homeID);
        }
    }


    public void upDataDeviceListMessageEvent(UpDataDeviceListMessage updataDeviceListMessage) {
        // Only the updataAllTabDevice type is handled; its sticky copy is removed so a later
        // sticky registration does not run it again, then the presenter's selected home is
        // re-queried.
        if (updataDeviceListMessage.type.equals("updataAllTabDevice")) {
            ALog.d("EventMessage", "All devices received notification of an updated list");
            EventBus.getDefault().removeStickyEvent(updataDeviceListMessage);
            presenter.homeAllDeviceQuery(presenter.userSelectHomeIdGet());
        }
    }






    @Override
    public AllDeviceTabContract.Presenter buildPresenter() {
        return new AllDeviceTabPresenter(this);
    }


}
