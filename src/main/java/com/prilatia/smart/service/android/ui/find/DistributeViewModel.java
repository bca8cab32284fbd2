/*
 * Given a product key, sends the product lookup and the guide list request, waits for both with
 * zip, and posts one DeviceGuide to productGuideLV. The DeviceGuide holds the product converted to
 * device center info, plus the guide chosen by the strategy that info's link type maps to. Only
 * the latest call's subscription is kept, so a new call or onCleared cancels the one before.
 */
package com.prilatia.smart.service.android.ui.find;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.prilatia.smart.service.android.ResultDataSubscriber;
import com.prilatia.smart.service.android.iot.DistributeManager;
import com.prilatia.smart.service.android.iot.IoTApiManager;
import com.prilatia.smart.service.android.iot.IoTResponseUtils;
import com.prilatia.smart.service.android.iot.dto.GuideInfo;
import com.prilatia.smart.service.android.iot.dto.ProductInfoRes;
import com.prilatia.smart.service.android.ui.vo.DeviceGuide;
import com.prilatia.smart.service.framework.ResultData;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;
import rx.functions.Func2;

/**
 * Looks up a product by its key and its pairing guides, and posts the product's device
 * information with the guide of the pairing strategy its link type takes.
 */
public class DistributeViewModel extends ViewModel {

    /**
     * Receives each call's outcome through the ResultDataSubscriber made for that call.
     */
    public final MutableLiveData<ResultData<DeviceGuide>> productGuideLV = new MutableLiveData<>();

    public Subscription mSubscribe;

    public void getDeviceInfoAndGuideInfo(final String productKey) {
        // Cancels an earlier lookup so its late result cannot overwrite the one for this key.
        if (mSubscribe != null) {
            mSubscribe.unsubscribe();
        }
        // Observable.create sends the request only on subscription, which happens in the zip
        // below.
        Observable<DeviceInfo> deviceInfoObservable = Observable.create(new Observable.OnSubscribe<IoTResponse>() {
            @Override
            public void call(Subscriber<? super IoTResponse> subscriber) {
                IoTApiManager.getInstance().getProductInfoByPk(productKey, new IoTApiManager.IoTSubscriberCallback(subscriber));
            }
        }).flatMap(IoTResponseUtils.convert(ProductInfoRes.class))
                .map(new Func1<ProductInfoRes, DeviceInfo>() {
                    @Override
                    public DeviceInfo call(ProductInfoRes productInfoRes) {
                        return DistributeManager.convertToDeviceInfo(productInfoRes);
                    }
                });
        Observable<List<GuideInfo>> guideObservable = Observable.create(new Observable.OnSubscribe<IoTResponse>() {
            @Override
            public void call(Subscriber<? super IoTResponse> subscriber) {
                IoTApiManager.getInstance().getGuideList(productKey, new IoTApiManager.IoTSubscriberCallback(subscriber));
            }
        }).flatMap(IoTResponseUtils.convertList(GuideInfo.class));

        // zip emits once both answers are in. If either request fails, the combined stream fails
        // and no DeviceGuide is built.
        mSubscribe = Observable.zip(deviceInfoObservable, guideObservable, new Func2<DeviceInfo, List<GuideInfo>, DeviceGuide>() {
            @Override
            public DeviceGuide call(DeviceInfo deviceInfo, List<GuideInfo> guideInfoList) {
                // The strategy is derived from the converted device info, so both answers are
                // needed before a guide can be picked.
                return new DeviceGuide(deviceInfo, chooseGuide(DistributeManager.getStrategy(deviceInfo), guideInfoList));
            }
        }).subscribe(new ResultDataSubscriber<>(productGuideLV));
    }

    /**
     * The guide whose strategy is the given one, ignoring case; null when there is none.
     */
    public static GuideInfo chooseGuide(String strategy, List<GuideInfo> guideInfoList) {
        // With no strategy or no list the result is null, and the DeviceGuide then holds no guide.
        if (TextUtils.isEmpty(strategy) || guideInfoList == null) {
            return null;
        }
        for (GuideInfo guideInfo : guideInfoList) {
            // The first match wins and null entries are skipped; for example, strategy ble matches
            // a guide whose strategy is BLE.
            if (guideInfo != null && strategy.equalsIgnoreCase(guideInfo.getStrategy())) {
                return guideInfo;
            }
        }
        return null;
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // Cancels a lookup still running so its result is not posted after the view model is gone.
        if (mSubscribe != null) {
            mSubscribe.unsubscribe();
        }
    }
}
