/*
 * Loads and changes one room of the current home: its devices, the home's devices outside it, and
 * its name. callCloud wraps one callback-based IoTApiManager call in an Observable; queryDevices
 * puts fetchHomeId in front of such a call and converts the answer to a device list;
 * DeviceListSubscriber posts that list to a LiveData. Each operation keeps its own Subscription
 * and cancels the earlier one of the same kind, and onCleared cancels all four.
 */
package com.prilatia.smart.service.android.ui.room;

import androidx.lifecycle.MutableLiveData;

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.prilatia.smart.service.android.BaseSubscriber;
import com.prilatia.smart.service.android.dao.RoomInfoDo;
import com.prilatia.smart.service.android.event.DeviceMoveEvent;
import com.prilatia.smart.service.android.event.RoomChangeEvent;
import com.prilatia.smart.service.android.iot.IoTApiManager;
import com.prilatia.smart.service.android.iot.IoTResponseUtils;
import com.prilatia.smart.service.android.iot.dto.HomeDevice;
import com.prilatia.smart.service.android.iot.dto.IoTListRes;
import com.prilatia.smart.service.android.iot.dto.RoomInfo;
import com.prilatia.smart.service.android.ui.BaseViewModel;
import com.prilatia.smart.service.framework.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * The devices of one room, the home's devices outside it, adding a device to the room and
 * renaming the room.
 */
public class RoomDetailViewModel extends BaseViewModel {

    /**
     * The room's devices; addDevice also reads its current value as the room's membership.
     */
    public final MutableLiveData<List<HomeDevice>> roomDevicesLV = new MutableLiveData<>();
    public final MutableLiveData<List<HomeDevice>> roomExcludeDevicesLV = new MutableLiveData<>();

    public Subscription mDeviceSubscribe;
    public Subscription mExcludeSubscribe;
    public Subscription mAddSubscribe;
    public Subscription mRenameSubscribe;

    public MutableLiveData<List<HomeDevice>> getRoomDevicesLV() {
        return roomDevicesLV;
    }

    public MutableLiveData<List<HomeDevice>> getRoomExcludeDevicesLV() {
        return roomExcludeDevicesLV;
    }

    /**
     * Posts the room's devices; a failure shows its error and posts an empty list.
     */
    public void getRoomDevice(final String roomId) {
        // Cancelling the earlier query keeps a slower, older answer from overwriting a newer one.
        if (mDeviceSubscribe != null) {
            mDeviceSubscribe.unsubscribe();
        }
        mDeviceSubscribe = queryRoomDevices(roomId).subscribe(new DeviceListSubscriber(roomDevicesLV));
    }

    /**
     * Posts the home's devices that are not in the room; a failure shows its error and posts an
     * empty list.
     */
    public void getRoomExcludeDevice(final String roomId) {
        if (mExcludeSubscribe != null) {
            mExcludeSubscribe.unsubscribe();
        }
        // Only the first page, of up to DEFAULT_PAGE_SIZE devices, is requested.
        mExcludeSubscribe = queryDevices(homeId -> callCloud(callback -> IoTApiManager.getInstance()
                .queryDevice(1, IoTApiManager.DEFAULT_PAGE_SIZE, homeId, null, roomId, callback)))
                .subscribe(new DeviceListSubscriber(roomExcludeDevicesLV));
    }

    /**
     * Sets the room's device list to its current devices plus the chosen one, caches the home's
     * rooms (their device counts) anew, then posts the room's devices again and tells the home
     * screens that a device moved and the rooms changed (the room manager reads the cache).
     */
    public void addDevice(final String roomId, final HomeDevice device) {
        if (mAddSubscribe != null) {
            mAddSubscribe.unsubscribe();
        }
        // Example: current devices A, B, B and chosen C give [A, B, C]; chosen B gives [A, B].
        // Null entries and null ids are skipped.
        final List<String> iotIdList = new ArrayList<>();
        List<HomeDevice> current = roomDevicesLV.getValue();
        if (current != null) {
            for (HomeDevice homeDevice : current) {
                if (homeDevice != null && homeDevice.getIotId() != null && !iotIdList.contains(homeDevice.getIotId())) {
                    iotIdList.add(homeDevice.getIotId());
                }
            }
        }
        if (!iotIdList.contains(device.getIotId())) {
            iotIdList.add(device.getIotId());
        }
        // Order: add to the room, refresh and cache the home's rooms, post the events, query the
        // room again; a failure at any step skips the rest and lands in onError.
        mAddSubscribe = fetchHomeId().flatMap(homeId -> callCloud(
                callback -> IoTApiManager.getInstance().addDeviceToRoom(homeId, roomId, iotIdList, callback))
                .flatMap(response -> queryHomeRoomsFromRemoteAndCache(homeId))
        ).flatMap(new Func1<List<RoomInfo>, Observable<List<HomeDevice>>>() {
            @Override
            public Observable<List<HomeDevice>> call(List<RoomInfo> rooms) {
                // Posted after the cache refresh, so listeners that read the cache see the new
                // counts.
                EventBus.getDefault().post(new DeviceMoveEvent());
                EventBus.getDefault().post(new RoomChangeEvent());
                return queryRoomDevices(roomId);
            }
        }).subscribe(new DeviceListSubscriber(roomDevicesLV) {
            @Override
            public void onError(Throwable e) {
                // The error message comes from the exception, or this default text when it has
                // none.
                ToastUtils.show(IoTResponseUtils.getCommonMsg(e, "添加设备失败, 请稍后重试"));
                // a failed add leaves the room's devices as they were
                liveData.postValue(current);
            }
        });
    }

    /**
     * Renames the room in the cloud and in the local cache, then posts a RoomChangeEvent.
     */
    public void updateRoomName(final RoomInfo roomInfo, final String name) {
        if (mRenameSubscribe != null) {
            mRenameSubscribe.unsubscribe();
        }
        // The response is mapped to the home id, so onNext knows which home's cached row to
        // change.
        mRenameSubscribe = fetchHomeId().flatMap(homeId -> callCloud(
                callback -> IoTApiManager.getInstance().updateRoom(homeId, roomInfo.getRoomId(), name, callback))
                .map(response -> homeId)
        ).subscribe(new BaseSubscriber<String>() {
            @Override
            public void onNext(String homeId) {
                // The cached row is renamed only when it exists; the event is posted after every
                // cloud success either way.
                RoomInfoDo roomInfoDo = RoomInfoDo.fetch(homeId, roomInfo.getRoomId());
                if (roomInfoDo != null) {
                    roomInfoDo.setName(name);
                    roomInfoDo.save();
                }
                EventBus.getDefault().post(new RoomChangeEvent());
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ToastUtils.show(IoTResponseUtils.getCommonMsg(e, "修改房间名称失败, 请稍后重试"));
            }
        });
    }

    public final Observable<List<HomeDevice>> queryRoomDevices(final String roomId) {
        return queryDevices(homeId -> callCloud(callback -> IoTApiManager.getInstance().queryRoomDevice(homeId, roomId, callback)));
    }

    /** The devices of the first page a device list query for the current home answers. */
    public final Observable<List<HomeDevice>> queryDevices(final Func1<String, Observable<IoTResponse>> query) {
        // convertIoTList turns the raw response into an IoTListRes of HomeDevice, and getData
        // takes its device list.
        return fetchHomeId().flatMap(query)
                .flatMap(IoTResponseUtils.convertIoTList(HomeDevice.class))
                .map(IoTListRes::getData);
    }

    /** One call of the cloud, answered through the callback it is handed. */
    public static Observable<IoTResponse> callCloud(final Action1<IoTApiManager.IoTSubscriberCallback> call) {
        // Observable.create runs the call afresh for each subscriber; the wrapper callback
        // delivers the answer to that subscriber.
        return Observable.create(subscriber -> call.call(new IoTApiManager.IoTSubscriberCallback(subscriber)));
    }

    public static class DeviceListSubscriber extends BaseSubscriber<List<HomeDevice>> {

        public final MutableLiveData<List<HomeDevice>> liveData;

        public DeviceListSubscriber(MutableLiveData<List<HomeDevice>> liveData) {
            this.liveData = liveData;
        }

        @Override
        public void onNext(List<HomeDevice> devices) {
            // postValue may be called off the main thread; values posted in quick succession reach
            // observers only as the last one.
            liveData.postValue(devices);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            ToastUtils.show(IoTResponseUtils.getCommonMsg(e, "获取设备信息失败, 请稍后重试"));
            // A failure clears the shown list with an empty list, except in addDevice, which
            // overrides this.
            liveData.postValue(Collections.<HomeDevice>emptyList());
        }
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // All four kinds of operation are cancelled, so none posts after the view model is
        // cleared.
        for (Subscription subscription : new Subscription[]{mDeviceSubscribe, mExcludeSubscribe, mAddSubscribe, mRenameSubscribe}) {
            if (subscription != null) {
                subscription.unsubscribe();
            }
        }
    }
}
