/*
 * Loads the user's homes for the home screen and creates one when the user has none. fetchAllHome
 * subscribes to a chain that queries the home list and, if it is empty, creates a home, tries the
 * five default rooms, orders them, marks the home current and queries again. The result reaches
 * homeListLD through ResultDataSubscriber. Each IoTApiManager call is wrapped in Observable.create
 * with an IoTSubscriberCallback that feeds the subscriber, so every subscription sends a new
 * request. From construction until onCleared the view model listens on EventBus and turns a
 * login-success event into a value on loginLD. selected records which home is current, both here
 * and in IoTApiManager.
 */
package com.prilatia.smart.service.android.ui.main;

import androidx.lifecycle.MutableLiveData;

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.taobao.login4android.broadcast.LoginAction;
import com.prilatia.smart.service.android.ResultDataSubscriber;
import com.prilatia.smart.service.android.iot.IoTApiManager;
import com.prilatia.smart.service.android.iot.IoTResponseUtils;
import com.prilatia.smart.service.android.iot.dto.HomeInfo;
import com.prilatia.smart.service.android.iot.dto.IoTListRes;
import com.prilatia.smart.service.android.iot.dto.RoomInfo;
import com.prilatia.smart.service.android.ui.BaseViewModel;
import com.prilatia.smart.service.framework.ResultData;
import com.prilatia.smart.service.framework.event.LoginActionEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;
import rx.functions.FuncN;

public class UserHomeViewModel extends BaseViewModel {


    /**
     * 默认创建时的房间名称
     */
    public static final String[] DEFAULT_ROOM_NAME_LIST = new String[]{
            "主卧", "次卧", "客厅", "厨房", "卫生间"
    };

    /**
     * Filled by the subscriber from fetchAllHome; the fragment observes it to stop its spinner and
     * choose the current home.
     */
    public final MutableLiveData<ResultData<List<HomeInfo>>> homeListLD = new MutableLiveData<>();
    /**
     * Only ever set to true, by onMessageEvent.
     */
    public final MutableLiveData<Boolean> loginLD = new MutableLiveData<>();

    /**
     * Kept across fetches; selected overwrites it only when a new list flags a home as current.
     */
    @Nullable
    public HomeInfo currentHome;


    public MutableLiveData<ResultData<List<HomeInfo>>> getHomeListLD() {
        return homeListLD;
    }

    public MutableLiveData<Boolean> getLoginLD() {
        return loginLD;
    }

    /**
     * The list must not be null. Takes the first non-null entry flagged current, stores it and
     * passes its id to IoTApiManager, which the pager reads to decide its page count. For example,
     * [A not current, null, B current] skips the null and returns B; a list with no flagged home
     * returns the earlier value unchanged.
     */
    public HomeInfo selected(@NotNull List<HomeInfo> list) {
        for (HomeInfo homeInfo : list) {
            if (homeInfo == null) {
                continue;
            }
            if (homeInfo.isCurrentHome()) {
                currentHome = homeInfo;
                IoTApiManager.getInstance().setCurrentHomeId(currentHome.getHomeId());
                break;
            }
        }
        return currentHome;
    }

    @Nullable
    public HomeInfo getCurrentHome() {
        return currentHome;
    }

    public UserHomeViewModel() {
        // This registration is undone in onCleared; until then onMessageEvent receives login
        // events.
        EventBus.getDefault().register(this);
    }

    /**
     * The subscription of the latest fetch; fetchAllHome and onCleared cancel it.
     */
    public Subscription mSubscribe;

    /**
     * 获取用户绑定的家列表
     */
    public void fetchAllHome() {
        // Cancels a fetch still running, so an older response cannot reach homeListLD after a
        // newer request has started.
        if (mSubscribe != null && !mSubscribe.isUnsubscribed()) {
            mSubscribe.unsubscribe();
        }
        mSubscribe = getAllHomeWithAutoCreate().subscribe(new ResultDataSubscriber<List<HomeInfo>>(homeListLD));
    }

    /**
     * 获取当前用户的绑定家信息, 如果对应的家不存在, 则为用户创建
     */
    public final Observable<List<HomeInfo>> getAllHomeWithAutoCreate() {
        return queryAllHome()
                .flatMap(new Func1<List<HomeInfo>, Observable<List<HomeInfo>>>() {
                    @Override
                    public Observable<List<HomeInfo>> call(List<HomeInfo> homeInfoList) {
                        // The second query's list is passed on as it is, even if still empty; no
                        // second home is created.
                        boolean empty = homeInfoList == null || homeInfoList.isEmpty();
                        if (!empty) { // 证明用户已绑定家信息, 直接返回给调用者即可
                            return Observable.just(homeInfoList);
                        }
                        // 用户没有绑定家信息, 创建默认的家后重新查询
                        return createCurrentHome().flatMap(new Func1<String, Observable<List<HomeInfo>>>() {
                            @Override
                            public Observable<List<HomeInfo>> call(String homeIdWpStr) {
                                // The created home's id is not used; the new home is read back
                                // from the second query.
                                return queryAllHome();
                            }
                        });
                    }
                });
    }

    /**
     * 查询家列表
     */
    public final Observable<List<HomeInfo>> queryAllHome() {
        return queryAllHomePage().map(new Func1<IoTListRes<HomeInfo>, List<HomeInfo>>() {
            @Override
            public List<HomeInfo> call(IoTListRes<HomeInfo> ioTListRes) {
                List<HomeInfo> homeInfoList = ioTListRes.getData();
                // Missing data becomes an empty list, so callers never get null from this step.
                return homeInfoList == null ? Collections.<HomeInfo>emptyList() : homeInfoList;
            }
        });
    }

    /**
     * 查询家分页
     */
    public final Observable<IoTListRes<HomeInfo>> queryAllHomePage() {
        return Observable.create(new Observable.OnSubscribe<IoTResponse>() {
                    @Override
                    public void call(Subscriber<? super IoTResponse> subscriber) {
                        // The callback wrapper hands the response or failure to this subscriber,
                        // and convertIoTList then turns the raw response into a list result of
                        // HomeInfo.
                        IoTApiManager.getInstance().queryAllHome(new IoTApiManager.IoTSubscriberCallback(subscriber));
                    }
                })
                .flatMap(IoTResponseUtils.convertIoTList(HomeInfo.class));
    }


    /**
     * 用用户当前创建默认的家及房间, 并将这个家设置为当前的焦点所在
     */
    public final Observable<String> createCurrentHome() {
        // The steps run in order: create the home, add and order its rooms, then mark it current,
        // and each step passes the home id to the next.
        return createHomeAndRoom()
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String homeId) {
                        return setCurrentHome(homeId);
                    }
                });
    }

    /**
     * 创建家, 自动化创建默认的房间
     *
     * @return Observable
     */
    public final Observable<String> createHomeAndRoom() {
        return createHome()
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String homeId) {
                        return autoCreateDefRooms(homeId);
                    }
                });
    }

    /**
     * 创建家
     *
     * @return Observable
     */
    public final Observable<String> createHome() {
        return Observable.create(new Observable.OnSubscribe<IoTResponse>() {
                    @Override
                    public void call(Subscriber<? super IoTResponse> subscriber) {
                        IoTApiManager.getInstance().createHome(new IoTApiManager.IoTSubscriberCallback(subscriber));
                    }
                })
                .map(new Func1<IoTResponse, String>() {
                    @Override
                    public String call(IoTResponse response) {
                        // The response data, as a string, is taken as the new home id; if the data
                        // is null, the exception ends the chain with an error.
                        return response.getData().toString();
                    }
                });
    }

    /**
     * 设置当前焦点家ID
     *
     * @return Observable
     */
    public final Observable<String> setCurrentHome(final String homeId) {
        return Observable.create(new Observable.OnSubscribe<IoTResponse>() {
                    @Override
                    public void call(Subscriber<? super IoTResponse> subscriber) {
                        IoTApiManager.getInstance().setCurrentHome(homeId, new IoTApiManager.IoTSubscriberCallback(subscriber));
                    }
                })
                .map(new Func1<IoTResponse, String>() {
                    @Override
                    public String call(IoTResponse ioTResponse) {
                        // The response body is ignored; the home id is emitted so the later steps
                        // still have it.
                        return homeId;
                    }
                });
    }

    /**
     * 自动创建房间
     *
     * @return Observable
     */
    public final Observable<String> autoCreateDefRooms(final String homeId) {
        // Emits the home id once the rooms are created and their order has been sent; a failure to
        // send the order fails the whole chain.
        return batchCreateDefRoom(homeId)
                .flatMap(new Func1<List<RoomInfo>, Observable<IoTResponse>>() {
                    @Override
                    public Observable<IoTResponse> call(List<RoomInfo> roomInfoList) {
                        return sortDefRooms(homeId, roomInfoList);
                    }
                })
                .map(new Func1<IoTResponse, String>() {
                    @Override
                    public String call(IoTResponse ioTResponse) {
                        return homeId;
                    }
                });
    }


    /**
     * 创建单个房间
     *
     * @param homeId   家ID
     * @param roomName 房间名称
     * @return Observable
     */
    public final Observable<RoomInfo> createRoom(final String homeId, final String roomName) {
        return Observable.create(new Observable.OnSubscribe<IoTResponse>() {
                    @Override
                    public void call(Subscriber<? super IoTResponse> subscriber) {
                        IoTApiManager.getInstance().createRoom(homeId, roomName, new IoTApiManager.IoTSubscriberCallback(subscriber));
                    }
                })
                .map(new Func1<IoTResponse, RoomInfo>() {
                    @Override
                    public RoomInfo call(IoTResponse ioTResponse) {
                        // Built on the device: the id comes from the response, the name from the
                        // argument, and the create time from the local clock.
                        RoomInfo roomInfo = new RoomInfo();
                        roomInfo.setName(roomName);
                        roomInfo.setRoomId(ioTResponse.getData().toString());
                        roomInfo.setCreateMillis(System.currentTimeMillis());
                        return roomInfo;
                    }
                });
    }

    /**
     * 批量创建默认的房间
     */
    public final Observable<List<RoomInfo>> batchCreateDefRoom(String homeId) {
        // One create request per default name; each failure becomes null, so one failed room does
        // not fail the zip, which waits for all five. Nulls are then dropped by the instanceof
        // check, so if the third name fails the list holds four rooms.
        List<Observable<RoomInfo>> createOperList = new ArrayList<>();
        for (String roomName : DEFAULT_ROOM_NAME_LIST) {
            Observable<RoomInfo> observable = createRoom(homeId, roomName)
                    .onErrorReturn(new Func1<Throwable, RoomInfo>() {
                        @Override
                        public RoomInfo call(Throwable throwable) {
                            // 创建房间失败
                            return null;
                        }
                    });
            createOperList.add(observable);
        }
        return Observable.zip(createOperList, new FuncN<Object[]>() {
            @Override
            public Object[] call(Object... args) {
                return args;
            }
        }).map(new Func1<Object[], List<RoomInfo>>() {
            @Override
            public List<RoomInfo> call(Object[] objects) {
                List<RoomInfo> list = new ArrayList<>();
                for (Object object : objects) {
                    if (object instanceof RoomInfo) {
                        list.add((RoomInfo) object);
                    }
                }
                return list;
            }
        });
    }

    /**
     * 排序房间
     *
     * @param homeId       家ID
     * @param roomInfoList 房间列表
     * @return Observable
     */
    public final Observable<IoTResponse> sortDefRooms(final String homeId, final List<RoomInfo> roomInfoList) {
        return Observable.create(new Observable.OnSubscribe<IoTResponse>() {
            @Override
            public void call(Subscriber<? super IoTResponse> subscriber) {
                // Collects the created room ids in the order of DEFAULT_ROOM_NAME_LIST, matching
                // names without regard to case; rooms that failed to be created are simply
                // missing, so the list may hold fewer than five ids.
                List<String> sortRoomIdList = new LinkedList<>();
                for (String roomName : DEFAULT_ROOM_NAME_LIST) {
                    for (RoomInfo r : roomInfoList) {
                        if (r != null && roomName.equalsIgnoreCase(r.getName())) {
                            sortRoomIdList.add(r.getRoomId());
                        }
                    }
                }
                // The ordered ids and the home id are passed to IoTApiManager.refresh, whose
                // response completes this observable.
                IoTApiManager.getInstance().refresh(homeId, sortRoomIdList, new IoTApiManager.IoTSubscriberCallback(subscriber));
            }
        });
    }


    /**
     * Runs on the main thread; only NOTIFY_LOGIN_SUCCESS does anything, and every other login
     * action is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginActionEvent event) {
        if (event == null || event.loginAction == null) {
            return;
        }
        switch (event.loginAction) {
            case NOTIFY_LOGIN_SUCCESS:
                loginLD.postValue(true);
                break;
        }
    }


    @Override
    public void onCleared() {
        super.onCleared();
        // Matches the registration in the constructor; cancelling the running fetch stops it from
        // writing to homeListLD after the view model is gone.
        EventBus.getDefault().unregister(this);
        if (mSubscribe != null) {
            mSubscribe.unsubscribe();
        }
    }


}
