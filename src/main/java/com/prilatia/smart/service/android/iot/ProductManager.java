/*
 * Loads the manual product list from the remote IoT API and caches it in a LitePal table, with at
 * most one background fetch tracked through the subscribe field. fetchAllProductFromRemote waits
 * the given delay, fetches, then replaces every stored row with the new list. While that
 * subscription is live, getAllProductInfoFromLocal returns an empty list, which makes
 * getAllManualProductInfo fall back to a remote fetch whose result is not saved.
 */
package com.prilatia.smart.service.android.iot;

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.prilatia.smart.service.android.BaseSubscriber;
import com.prilatia.smart.service.android.dao.ManualProductDo;
import com.prilatia.smart.service.android.iot.dto.ManualProductInfoRes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;

public final class ProductManager {

    public static class ProductManagerHolder {
        public static final ProductManager INSTANCE = new ProductManager();
    }

    private ProductManager() {
    }

    public static ProductManager getInstance() {
        return ProductManagerHolder.INSTANCE;
    }

    /**
     * A non-null subscription that is still subscribed means a fetch is in progress. onCompleted
     * clears it. After an error the field keeps the subscription, but RxJava unsubscribes it on
     * termination, so isFetching turns false and a new fetch may start.
     */
    public Subscription subscribe;

    /**
     * delay is in milliseconds; for example, 3000 waits three seconds before calling the API. A
     * call made while a fetch is running returns at once and its delay is ignored.
     */
    public void fetchAllProductFromRemote(int delay) {
        // a fetch is still running
        if (subscribe != null && !subscribe.isUnsubscribed()) {
            return;
        }
        subscribe = Observable.timer(delay, TimeUnit.MILLISECONDS)
                .flatMap(new Func1<Long, Observable<List<ManualProductInfoRes>>>() {
                    @Override
                    public Observable<List<ManualProductInfoRes>> call(Long aLong) {
                        return getAllProductInfoFromRemote();
                    }
                })
                .flatMap(new Func1<List<ManualProductInfoRes>, Observable<List<ManualProductInfoRes>>>() {
                    @Override
                    public Observable<List<ManualProductInfoRes>> call(List<ManualProductInfoRes> list) {
                        return saveProductInfoToLocal(list);
                    }
                })
                .subscribe(new BaseSubscriber<List<ManualProductInfoRes>>() {
                    @Override
                    public void onCompleted() {
                        if (subscribe != null) {
                            subscribe.unsubscribe();
                            subscribe = null;
                        }
                    }
                });
    }

    public Observable<List<ManualProductInfoRes>> getAllManualProductInfo() {
        // Observable.just evaluates getAllProductInfoFromLocal at call time, not at subscription,
        // so the local read reflects the moment this method is called.
        return Observable.just(getInstance().getAllProductInfoFromLocal())
                .flatMap(new Func1<List<ManualProductInfoRes>, Observable<List<ManualProductInfoRes>>>() {
                    @Override
                    public Observable<List<ManualProductInfoRes>> call(List<ManualProductInfoRes> list) {
                        // The remote result is passed straight through here without being written
                        // to the local table.
                        if (list == null || list.isEmpty()) {
                            return getAllProductInfoFromRemote();
                        }
                        return Observable.just(list);
                    }
                });
    }

    public boolean isFetching() {
        return subscribe != null && !subscribe.isUnsubscribed();
    }

    /**
     * 获取所有的产品
     */
    public final Observable<List<ManualProductInfoRes>> getAllProductInfoFromRemote() {
        // Observable.create bridges the callback-based API call to the subscriber. convertList
        // then turns the IoTResponse into a list of ManualProductInfoRes.
        return Observable.create(new Observable.OnSubscribe<IoTResponse>() {
            @Override
            public void call(Subscriber<? super IoTResponse> subscriber) {
                IoTApiManager.getInstance().getAllManualProductInfo(new IoTApiManager.IoTSubscriberCallback(subscriber));
            }
        }).flatMap(IoTResponseUtils.convertList(ManualProductInfoRes.class));
    }

    /**
     * 获取所有可搜索的产品
     */
    public final Observable<List<ManualProductInfoRes>> getAllSearchableProductInfoFromRemote() {
        return Observable.create(new Observable.OnSubscribe<IoTResponse>() {
            @Override
            public void call(Subscriber<? super IoTResponse> subscriber) {
                IoTApiManager.getInstance().getAllSearchableProductInfo(new IoTApiManager.IoTSubscriberCallback(subscriber));
            }
        }).flatMap(IoTResponseUtils.convertList(ManualProductInfoRes.class));
    }

    public List<ManualProductInfoRes> getAllProductInfoFromLocal() {
        // An empty list is returned during a fetch, while saveProductInfoToLocal may be deleting
        // and rewriting the table.
        if (isFetching()) {
            return Collections.emptyList();
        }
        List<ManualProductDo> instancesList = LitePal.findAll(ManualProductDo.class);
        if (instancesList == null) {
            return Collections.emptyList();
        }
        List<ManualProductInfoRes> list = new ArrayList<>(instancesList.size());
        for (ManualProductDo poDo : instancesList) {
            if (poDo == null) {
                continue;
            }
            list.add(poDo.convert());
        }
        return list;
    }

    public final Observable<List<ManualProductInfoRes>> saveProductInfoToLocal(final List<ManualProductInfoRes> productInfoList) {
        return Observable.create(new Observable.OnSubscribe<List<ManualProductInfoRes>>() {
            @Override
            public void call(Subscriber<? super List<ManualProductInfoRes>> subscriber) {
                try {
                    // Every row is deleted before the new ones are saved. Any exception is only
                    // printed and the input list is still emitted and completed, so the fetch
                    // chain finishes even if the table ends up empty or partly written. A null
                    // list clears the table and emits null.
                    LitePal.deleteAll(ManualProductDo.class);
                    if (productInfoList != null && !productInfoList.isEmpty()) {
                        for (ManualProductInfoRes response : productInfoList) {
                            LitePalSupport poDo = ManualProductDo.create(response);
                            if (poDo != null) {
                                poDo.save();
                            }
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                subscriber.onNext(productInfoList);
                subscriber.onCompleted();

            }
        });
    }
}
