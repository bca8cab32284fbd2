/*
 * Loads the rooms of the current home into roomInfoLV by resolving the home id first and then
 * querying rooms for that id. It reloads on home, room and device-change events, and on a
 * page-refresh event whose index matches its own. EventBus registration lasts from construction to
 * onCleared. Remote and local loads share one subscription slot, so starting any load cancels the
 * one in flight and an older result cannot overwrite a newer one.
 */
package com.prilatia.smart.service.android.ui.main;

import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;

import com.prilatia.smart.service.android.ResultDataSubscriber;
import com.prilatia.smart.service.android.event.DeviceAddEvent;
import com.prilatia.smart.service.android.event.DeviceMoveEvent;
import com.prilatia.smart.service.android.event.HomeChangeEvent;
import com.prilatia.smart.service.android.event.PageRefreshEvent;
import com.prilatia.smart.service.android.event.RoomChangeEvent;
import com.prilatia.smart.service.android.iot.dto.RoomInfo;
import com.prilatia.smart.service.android.ui.BaseViewModel;
import com.prilatia.smart.service.framework.ResultData;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

public class RoomViewModel extends BaseViewModel {
    public final MutableLiveData<ResultData<List<RoomInfo>>> roomInfoLV = new MutableLiveData<>();

    /**
     * -1 means no page index was given. PageRefreshEvent is then always ignored.
     */
    public int mPageIndex = -1;
    public Subscription mSubscribe;

    public RoomViewModel() {
        super();
        EventBus.getDefault().register(this);
    }

    public MutableLiveData<ResultData<List<RoomInfo>>> getRoomInfoLV() {
        return roomInfoLV;
    }

    public void setArgs(Bundle bundle) {
        if (bundle != null) {
            // The index comes from the owning fragment's arguments under the same key that
            // RoomsFragment.newInstance writes.
            mPageIndex = bundle.getInt("extra_index", -1);
        }
    }

    /**
     * 家庭切换事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HomeChangeEvent event) {
        getCurHomeRooms();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RoomChangeEvent event) {
        getCurHomeRooms();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceAddEvent event) {
        getCurHomeRooms();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceMoveEvent event) {
        getCurHomeRooms();
    }

    /**
     * 页面刷新事件，只有页面索引匹配时才刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PageRefreshEvent event) {
        // Example: with mPageIndex 1, an event for page 1 reloads and one for page 0 does not. The
        // >= 0 check stops an unset index of -1 from matching an event that also carries -1.
        if (event != null && event.pageIndex == mPageIndex && mPageIndex >= 0) {
            getCurHomeRooms();
        }
    }

    public void getCurHomeRooms() {
        if (mSubscribe != null) {
            mSubscribe.unsubscribe();
            mSubscribe = null;
        }
        // Each result or error is fed to roomInfoLV through the subscriber wrapped around it.
        mSubscribe = queryCurHomeRoomsFromRemote().subscribe(new ResultDataSubscriber<>(roomInfoLV));
    }

    public final void getCurHomeRoomsFromLocal() {
        if (mSubscribe != null) {
            mSubscribe.unsubscribe();
            mSubscribe = null;
        }
        // Shares mSubscribe with getCurHomeRooms, so a local load cancels a pending remote one and
        // the reverse.
        mSubscribe = queryCurHomeRoomsFromLocal().subscribe(new ResultDataSubscriber<>(roomInfoLV));
    }

    public final Observable<List<RoomInfo>> queryCurHomeRoomsFromRemote() {
        // flatMap runs the room query only after a home id has been emitted, using that id.
        return fetchHomeId().flatMap(new Func1<String, Observable<List<RoomInfo>>>() {
            @Override
            public Observable<List<RoomInfo>> call(String homeId) {
                return queryHomeRoomsFromRemoteAndCache(homeId);
            }
        });
    }

    public final Observable<List<RoomInfo>> queryCurHomeRoomsFromLocal() {
        return fetchHomeId().flatMap(new Func1<String, Observable<List<RoomInfo>>>() {
            @Override
            public Observable<List<RoomInfo>> call(String homeId) {
                return queryHomeRoomsFromLocal(homeId);
            }
        });
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // Unregistering stops events from reaching a cleared model, and the pending load is
        // cancelled so it no longer posts results.
        EventBus.getDefault().unregister(this);
        if (mSubscribe != null) {
            mSubscribe.unsubscribe();
            mSubscribe = null;
        }
    }
}
