/*
 * Loads every device of the current home from the IoT API, one page at a time, into a single list.
 * It replaces the local LitePal cache with that list, aligns PanelDeviceManager with it and posts
 * the result to elementListLD through ResultDataSubscriber. Reloads start from EventBus events
 * (home, room, device add, move, virtual device, notify, OTA, and page refresh for this page
 * index), from connectivity broadcasts once registerWifiChangeListener has run, and from the
 * fragment. Each new query cancels the one still running, so only the latest result reaches the
 * LiveData. onCleared undoes the bus registration, the query and the receiver.
 */
package com.prilatia.smart.service.android.ui.main;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.prilatia.smart.service.android.ResultDataSubscriber;
import com.prilatia.smart.service.android.dao.HomeElementDo;
import com.prilatia.smart.service.android.event.DeviceAddEvent;
import com.prilatia.smart.service.android.event.DeviceMoveEvent;
import com.prilatia.smart.service.android.event.DownNotifyEvent;
import com.prilatia.smart.service.android.event.HomeChangeEvent;
import com.prilatia.smart.service.android.event.OtaEvent;
import com.prilatia.smart.service.android.event.PageRefreshEvent;
import com.prilatia.smart.service.android.event.RoomChangeEvent;
import com.prilatia.smart.service.android.event.VirtualDeviceAddEvent;
import com.prilatia.smart.service.android.iot.IoTApiManager;
import com.prilatia.smart.service.android.iot.IoTResponseUtils;
import com.prilatia.smart.service.android.iot.PanelDeviceManager;
import com.prilatia.smart.service.android.iot.dto.HomeElement;
import com.prilatia.smart.service.android.iot.dto.IoTListContainer;
import com.prilatia.smart.service.android.iot.dto.IoTListRes;
import com.prilatia.smart.service.android.ui.BaseViewModel;
import com.prilatia.smart.service.framework.AppContext;
import com.prilatia.smart.service.framework.ResultData;
import com.prilatia.smart.service.framework.service.Logger;
import com.prilatia.smart.service.framework.utils.NetworkUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

import pub.devrel.easypermissions.EasyPermissions;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;

public class ElementViewModel extends BaseViewModel {

    public static final String TAG = "ElementVM";
    /**
     * The query currently running, replaced on each call to queryAllElement.
     */
    public Subscription mSubscribe;
    /**
     * -1 means no page index was given, and PageRefreshEvents are then ignored.
     */
    public int mPageIndex = -1;
    public final MutableLiveData<ResultData<List<HomeElement>>> elementListLD = new MutableLiveData<>();

    public ElementViewModel() {
        // Registering in the constructor is paired with unregistering in onCleared. Otherwise the
        // bus would keep delivering events to a cleared view model.
        EventBus.getDefault().register(this);
    }

    public MutableLiveData<ResultData<List<HomeElement>>> getElementListLD() {
        return elementListLD;
    }

    public final void registerWifiChangeListener() {
        Context context = AppContext.getContext();
        // Without the network state permission the method returns quietly and nothing is
        // registered.
        if (!EasyPermissions.hasPermissions(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        Logger.d(TAG, "register receiver CONNECTIVITY_CHANGE");
        context.registerReceiver(createConnectChangeReceiver(), filter);
    }

    public BroadcastReceiver mConnectChangeReceiver;

    /**
     * The receiver is created lazily and cached, so that registration and onCleared use the same
     * instance.
     */
    public final BroadcastReceiver createConnectChangeReceiver() {
        if (mConnectChangeReceiver != null) {
            return mConnectChangeReceiver;
        }
        mConnectChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    Logger.d(TAG, "onReceive " + (intent == null ? "" : intent.toString()));
                    // A broadcast with no current home id, or with no connection, causes no
                    // reload. Any exception is swallowed so the receiver never throws.
                    if (TextUtils.isEmpty(IoTApiManager.getInstance().getCurrentHomeId())) {
                        return;
                    }
                    if (NetworkUtils.isConnected()) {
                        queryAllElement();
                    }
                } catch (Throwable ignored) {
                }
            }
        };
        return mConnectChangeReceiver;
    }

    public void setArgs(Bundle bundle) {
        // A null bundle or a missing key leaves the index at -1.
        if (bundle != null) {
            mPageIndex = bundle.getInt("extra_index", -1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HomeChangeEvent event) {
        queryAllElement();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RoomChangeEvent event) {
        queryAllElement();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PageRefreshEvent event) {
        // The event must name this page. For example, a view model set up with index 1 reloads for
        // pageIndex 1 but not for 0. An event with -1 never matches, because a -1 index is
        // rejected.
        if (event != null && event.pageIndex == mPageIndex && mPageIndex != -1) {
            queryAllElement();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceAddEvent event) {
        queryAllElement();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(VirtualDeviceAddEvent event) {
        queryAllElement();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DownNotifyEvent event) {
        queryAllElement();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OtaEvent event) {
        queryAllElement();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceMoveEvent event) {
        queryAllElement();
    }

    public void queryAllElement() {
        // Cancelling the previous query first means that overlapping triggers, such as a home
        // change followed by a reconnect, cannot post an older result after a newer one.
        if (mSubscribe != null) {
            mSubscribe.unsubscribe();
        }
        mSubscribe = queryAllElementByHome().subscribe(new ResultDataSubscriber(elementListLD));
    }

    /**
     * The steps run in this order: home id, then every page, then the merged total list, then the
     * cache write, then panel alignment. So the cache and the panel manager are updated before the
     * fragment sees the list.
     */
    public final Observable<List<HomeElement>> queryAllElementByHome() {
        return fetchHomeId().flatMap(new Func1<String, Observable<IoTListContainer<HomeElement>>>() {
            @Override
            public Observable<IoTListContainer<HomeElement>> call(String homeId) {
                // A fresh container for each query keeps pages from different queries from mixing.
                IoTListContainer<HomeElement> container = new IoTListContainer<>();
                return requestElements(container, homeId);
            }
        })
                .map(IoTListContainer.fetchTotalList())
                .map(new Func1<List<HomeElement>, List<HomeElement>>() {
                    @Override
                    public List<HomeElement> call(List<HomeElement> elements) {
                        saveElements(elements);
                        return elements;
                    }
                })
                .map(new Func1<List<HomeElement>, List<HomeElement>>() {
                    @Override
                    public List<HomeElement> call(List<HomeElement> elements) {
                        PanelDeviceManager.getInstance().alignDevice(elements);
                        return elements;
                    }
                });
    }

    public final Observable<IoTListContainer<HomeElement>> requestElements(
            IoTListContainer<HomeElement> container, String homeId) {
        // Each page is requested only after the previous one has been merged, so pages are fetched
        // one at a time, each asking for the container's next page number.
        return requestElementPage(container.getNextPageNo(), homeId)
                .flatMap(new Func1<IoTListRes<HomeElement>, Observable<IoTListContainer<HomeElement>>>() {
                    @Override
                    public Observable<IoTListContainer<HomeElement>> call(IoTListRes<HomeElement> listRes) {
                        container.mergeIoTListRes(listRes);
                        // keep requesting pages until the response reports no more
                        if (listRes.haseMore()) {
                            return requestElements(container, homeId);
                        } else {
                            return Observable.just(container);
                        }
                    }
                });
    }


    public final Observable<IoTListRes<HomeElement>> requestElementPage(final int pageNo, final String homeId) {
        return Observable.create(new Observable.OnSubscribe<IoTResponse>() {
                    @Override
                    public void call(Subscriber<? super IoTResponse> subscriber) {
                        // Pages hold 20 items. The callback passes the API response to the Rx
                        // subscriber, and convertIoTList then turns it into an IoTListRes.
                        IoTApiManager.getInstance()
                                .queryAllElementByHome(pageNo, 20, homeId,
                                        new IoTApiManager.IoTSubscriberCallback(subscriber));
                    }
                })
                .flatMap(IoTResponseUtils.convertIoTList(HomeElement.class));
    }

    public final void saveElements(List<HomeElement> elements) {
        // A null or empty result leaves the cached table as it was instead of wiping it.
        if (elements == null || elements.isEmpty()) {
            return;
        }
        try {
            // All rows are deleted before inserting, so the table holds only the latest list.
            LitePal.deleteAll(HomeElementDo.class);
            for (HomeElement element : elements) {
                LitePalSupport homeElementDo = HomeElementDo.create(element);
                // The loop ends at the first element for which create returns null, so elements
                // after it are not saved.
                if (homeElementDo == null) {
                    break;
                }
                homeElementDo.save();
            }
        } catch (Throwable throwable) {
            // Errors are logged and not rethrown, so the list still reaches the LiveData when the
            // cache write fails.
            Logger.logAndToastInDevEnv(throwable);
        }
    }

    @Override
    public void onCleared() {
        super.onCleared();
        EventBus.getDefault().unregister(this);
        if (mSubscribe != null) {
            mSubscribe.unsubscribe();
        }
        if (mConnectChangeReceiver != null) {
            try {
                // unregisterReceiver throws for a receiver that is not registered, and catching
                // that lets cleanup finish.
                AppContext.getContext().unregisterReceiver(mConnectChangeReceiver);
            } catch (Throwable ignored) {
            }
        }
    }
}
