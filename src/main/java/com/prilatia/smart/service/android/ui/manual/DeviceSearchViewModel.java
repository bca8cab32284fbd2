/*
 * Keeps a copy of all searchable products and answers each keyword with those whose name contains
 * it. search builds an Observable either from the cached list or from the remote ProductManager
 * call, maps it through filter and subscribes a ResultDataSubscriber that posts to searchResultLV.
 * The remote call runs only until one load has emitted; later searches filter the cached list.
 */
package com.prilatia.smart.service.android.ui.manual;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.prilatia.smart.service.android.ResultDataSubscriber;
import com.prilatia.smart.service.android.iot.ProductManager;
import com.prilatia.smart.service.android.iot.dto.ManualProductInfoRes;
import com.prilatia.smart.service.framework.ResultData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Fetches the searchable products once and posts those whose name contains the keyword.
 */
public class DeviceSearchViewModel extends ViewModel {

    /**
     * The latest search; held so the next search and onCleared can cancel it.
     */
    public Subscription subscribe;
    /**
     * Null until a remote load emits, so searches made before then each call the remote again.
     */
    public List<ManualProductInfoRes> allProducts;
    public final MutableLiveData<ResultData<List<ManualProductInfoRes>>> searchResultLV = new MutableLiveData<>();

    public MutableLiveData<ResultData<List<ManualProductInfoRes>>> getSearchResultLV() {
        return searchResultLV;
    }

    /**
     * Any earlier search is unsubscribed first so only the latest keyword's result reaches
     * searchResultLV.
     */
    public void search(final String keyword) {
        if (subscribe != null) {
            subscribe.unsubscribe();
        }

        Observable<List<ManualProductInfoRes>> products;
        if (allProducts != null) {
            // The cached list is reused without any network call.
            products = Observable.just(allProducts);
        } else {
            products = ProductManager.getInstance().getAllSearchableProductInfoFromRemote()
                    .doOnNext(new Action1<List<ManualProductInfoRes>>() {
                        @Override
                        public void call(List<ManualProductInfoRes> list) {
                            // The unfiltered list is cached, so every later keyword filters the
                            // full set.
                            allProducts = list;
                        }
                    });
        }
        subscribe = products.map(new Func1<List<ManualProductInfoRes>, List<ManualProductInfoRes>>() {
            @Override
            public List<ManualProductInfoRes> call(List<ManualProductInfoRes> list) {
                return filter(list, keyword);
            }
        }).subscribe(new ResultDataSubscriber<>(searchResultLV));
    }

    /**
     * 按产品名称匹配, 不区分大小写; 关键字为空时没有结果
     */
    public final List<ManualProductInfoRes> filter(List<ManualProductInfoRes> list, String keyword) {
        // A blank or whitespace-only keyword such as "  " yields an empty list rather than all
        // products.
        if (list == null || keyword == null || TextUtils.isEmpty(keyword.trim())) {
            return Collections.emptyList();
        }
        String key = keyword.trim().toLowerCase(Locale.ROOT);
        List<ManualProductInfoRes> result = new ArrayList<>();
        for (ManualProductInfoRes productInfo : list) {
            if (productInfo == null || TextUtils.isEmpty(productInfo.getName())) {
                continue;
            }
            // Example: keyword " Lamp " becomes "lamp" and matches the name "Smart LAMP";
            // Locale.ROOT keeps case folding independent of the device language.
            if (productInfo.getName().toLowerCase(Locale.ROOT).contains(key)) {
                result.add(productInfo);
            }
        }
        return result;
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // Cancelling here stops a pending search from posting after the screen is gone.
        if (subscribe != null) {
            subscribe.unsubscribe();
        }
    }
}
