/*
 * Keeps the room list of the current home in roomInfoLV and lets the UI create, delete and reorder
 * rooms. Every action is an RxJava chain that starts from the home id given by fetchHomeId. It
 * calls IoTApiManager through an Observable.create wrapper and ends by re-querying the rooms, so
 * roomInfoLV is refilled through ResultDataSubscriber. Each kind of action keeps its own
 * Subscription field and cancels the previous one before starting, so repeating an action drops
 * the earlier pending result, while different kinds can run at once and all write to the same
 * LiveData. The instance is registered with EventBus from construction until onCleared, and a
 * RoomChangeEvent reloads the list.
 */
package com.prilatia.smart.service.android.ui.room;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.prilatia.smart.service.android.ResultDataSubscriber;
import com.prilatia.smart.service.android.event.RoomChangeEvent;
import com.prilatia.smart.service.android.iot.IoTApiManager;
import com.prilatia.smart.service.android.iot.dto.RoomInfo;
import com.prilatia.smart.service.android.ui.BaseViewModel;
import com.prilatia.smart.service.framework.ResultData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;

public class RoomMgrViewModel extends BaseViewModel {
    /**
     * Every chain in this class ends in a ResultDataSubscriber built on this LiveData, so
     * observers see whichever chain delivers last.
     */
    public final MutableLiveData<ResultData<List<RoomInfo>>> roomInfoLV = new MutableLiveData<>();

    public MutableLiveData<ResultData<List<RoomInfo>>> getRoomInfoLV() {
        return roomInfoLV;
    }

    /**
     * Pending subscription of getCurHomeRooms; the three fields below hold the create, delete and
     * stick chains in the same way, and onCleared cancels all four.
     */
    public Subscription mSubscribe;
    public Subscription mCreateSubscribe;
    public Subscription mDeleteSubscribe;
    public Subscription mStickSubscribe;

    /**
     * Registering here pairs with the unregister in onCleared; without that call the default bus
     * would keep a reference to this view model after it is cleared.
     */
    public RoomMgrViewModel() {
        super();
        EventBus.getDefault().register(this);
    }

    /**
     * Runs on the main thread whenever a RoomChangeEvent is posted and simply reloads the list;
     * the event's content is not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RoomChangeEvent event) {
        getCurHomeRooms();
    }

    /**
     * Reads the locally stored rooms first and falls back to queryCurHomeRooms only when that
     * yields null or an empty list, so a home with no stored rooms triggers the second query on
     * every load.
     */
    public void getCurHomeRooms() {
        if (mSubscribe != null) {
            mSubscribe.unsubscribe();
            mSubscribe = null;
        }

        mSubscribe = queryCurHomeRoomsFromLocal().flatMap(new Func1<List<RoomInfo>, Observable<List<RoomInfo>>>() {
            @Override
            public Observable<List<RoomInfo>> call(List<RoomInfo> roomInfos) {
                if (roomInfos == null || roomInfos.isEmpty()) {
                    return queryCurHomeRooms();
                }

                return Observable.just(roomInfos);
            }
        }).subscribe(new ResultDataSubscriber(roomInfoLV));
    }

    /**
     * Resolves the current home id and reads that home's rooms through queryHomeRoomsFromLocal;
     * queryCurHomeRooms below differs only in calling queryHomeRoomsFromRemoteAndCache.
     */
    public final Observable<List<RoomInfo>> queryCurHomeRoomsFromLocal() {
        return fetchHomeId().flatMap(new Func1<String, Observable<List<RoomInfo>>>() {
            @Override
            public Observable<List<RoomInfo>> call(String homeId) {
                return queryHomeRoomsFromLocal(homeId);
            }
        });
    }

    public final Observable<List<RoomInfo>> queryCurHomeRooms() {
        return fetchHomeId().flatMap(new Func1<String, Observable<List<RoomInfo>>>() {
            @Override
            public Observable<List<RoomInfo>> call(String homeId) {
                return queryHomeRoomsFromRemoteAndCache(homeId);
            }
        });
    }

    /**
     * Creates the room under the current home, then calls queryCurHomeRooms instead of editing the
     * list in place, so roomInfoLV gets a freshly queried list. An error at any step skips the
     * re-query and goes straight to ResultDataSubscriber.
     */
    public void createRoom(String roomName) {
        if (mCreateSubscribe != null) {
            mCreateSubscribe.unsubscribe();
            mCreateSubscribe = null;
        }

        mCreateSubscribe = fetchHomeId().flatMap(new Func1<String, Observable<IoTResponse>>() {
            @Override
            public Observable<IoTResponse> call(String homeId) {
                return Observable.create(new Observable.OnSubscribe<IoTResponse>() {
                    @Override
                    public void call(Subscriber<? super IoTResponse> subscriber) {
                        // IoTSubscriberCallback bridges the callback API to this subscriber, so
                        // the chain continues only when createRoom reports back.
                        IoTApiManager.getInstance().createRoom(homeId, roomName,
                                new IoTApiManager.IoTSubscriberCallback(subscriber));
                    }
                });
            }
        }).map(new Func1<IoTResponse, String>() {
            @Override
            public String call(IoTResponse ioTResponse) {
                // The response data, turned into a string, is handed on, but the next step ignores
                // its value and only uses the emission as a trigger to reload.
                return ioTResponse.getData().toString();
            }
        }).flatMap(new Func1<String, Observable<List<RoomInfo>>>() {
            @Override
            public Observable<List<RoomInfo>> call(String homeId) {
                return queryCurHomeRooms();
            }
        }).subscribe(new ResultDataSubscriber(roomInfoLV));
    }

    /**
     * Deletes roomInfo by its room id under the current home and then reloads; roomInfo must not
     * be null, since its id is read inside the subscribe-time callback.
     */
    public void deleteRoom(RoomInfo roomInfo) {
        if (mDeleteSubscribe != null) {
            mDeleteSubscribe.unsubscribe();
            mDeleteSubscribe = null;
        }

        mDeleteSubscribe = fetchHomeId().flatMap(new Func1<String, Observable<IoTResponse>>() {
            @Override
            public Observable<IoTResponse> call(String homeId) {
                return Observable.create(new Observable.OnSubscribe<IoTResponse>() {
                    @Override
                    public void call(Subscriber<? super IoTResponse> subscriber) {
                        IoTApiManager.getInstance().deleteRoom(homeId, roomInfo.getRoomId(),
                                new IoTApiManager.IoTSubscriberCallback(subscriber));
                    }
                });
            }
        }).flatMap(new Func1<IoTResponse, Observable<List<RoomInfo>>>() {
            @Override
            public Observable<List<RoomInfo>> call(IoTResponse ioTResponse) {
                return queryCurHomeRooms();
            }
        }).subscribe(new ResultDataSubscriber(roomInfoLV));
    }

    /**
     * Moves roomInfo to the front of the room order, sends the whole order through refresh, then
     * reloads. A null or empty list, a null room or a room without an id sends nothing and only
     * reloads the list; that early path does not cancel a running stick chain.
     */
    public void stickRoom(final List<RoomInfo> roomList, final RoomInfo roomInfo) {
        if (roomList == null || roomList.isEmpty() || (roomInfo == null) || TextUtils.isEmpty(roomInfo.getRoomId())) {
            getCurHomeRooms();
            return;
        }

        if (mStickSubscribe != null) {
            mStickSubscribe.unsubscribe();
            mStickSubscribe = null;
        }

        mStickSubscribe = fetchHomeId().flatMap(new Func1<String, Observable<IoTResponse>>() {
            @Override
            public Observable<IoTResponse> call(String homeId) {
                return Observable.create(new Observable.OnSubscribe<IoTResponse>() {
                    @Override
                    public void call(Subscriber<? super IoTResponse> subscriber) {
                        // Builds the id list with the chosen room first, followed by the other
                        // rooms in their current order. Null entries and entries whose id matches
                        // the chosen id, ignoring case, are skipped. For rooms A, B and C with B
                        // chosen, ids is [B, A, C].
                        Iterator<RoomInfo> iterator = roomList.iterator();
                        ArrayList<String> ids = new ArrayList<>();
                        ids.add(roomInfo.getRoomId());
                        while (iterator.hasNext()) {
                            RoomInfo info = iterator.next();
                            if (info != null && !info.getRoomId().equalsIgnoreCase(roomInfo.getRoomId())) {
                                ids.add(info.getRoomId());
                            }
                        }

                        IoTApiManager.getInstance().refresh(homeId, ids, new IoTApiManager.IoTSubscriberCallback(subscriber));
                    }
                });
            }
        }).flatMap(new Func1<IoTResponse, Observable<List<RoomInfo>>>() {
            @Override
            public Observable<List<RoomInfo>> call(IoTResponse ioTResponse) {
                return queryCurHomeRooms();
            }
        }).subscribe(new ResultDataSubscriber(roomInfoLV));
    }

    /**
     * Unregisters from the bus and cancels all four chains, so no late result is posted to
     * roomInfoLV after the view model is gone.
     */
    @Override
    public void onCleared() {
        super.onCleared();
        EventBus.getDefault().unregister(this);

        if (mSubscribe != null) {
            mSubscribe.unsubscribe();
            mSubscribe = null;
        }

        if (mCreateSubscribe != null) {
            mCreateSubscribe.unsubscribe();
            mCreateSubscribe = null;
        }

        if (mDeleteSubscribe != null) {
            mDeleteSubscribe.unsubscribe();
            mDeleteSubscribe = null;
        }

        if (mStickSubscribe != null) {
            mStickSubscribe.unsubscribe();
            mStickSubscribe = null;
        }
    }
}
