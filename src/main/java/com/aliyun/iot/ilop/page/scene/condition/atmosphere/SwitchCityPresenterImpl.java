/*
 * Fetches locations matching a prefix from the repository and hands them to the view as a Response
 * wrapping a list of LocationInfo, with a loading indicator shown around the request. A failed
 * request is retried once, through the same callback object. Both callbacks return early once the
 * presenter reports itself destroyed, so a closed screen gets no further updates. An empty
 * Response is shown both when the reply has no data and after the retry also fails.
 */
package com.aliyun.iot.ilop.page.scene.condition.atmosphere;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.data.ResponseModel;
import com.aliyun.iot.data.source.IntelligenceRepository;
import com.aliyun.iot.ilop.page.scene.data.LocationInfo;
import com.aliyun.iot.ilop.page.scene.network.IotCallbackMainThread;
import com.aliyun.iot.ilop.page.scene.network.Response;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @description 大气质量城市列表选择 presenter
 */
public class SwitchCityPresenterImpl extends LocationPresenterImpl implements SwitchCityContract.Presenter {

    /**
     * Kept as the narrower contract type so showLocations can be called; the superclass
     * constructor receives the same view.
     */
    public SwitchCityContract.View mView;

    public SwitchCityPresenterImpl(SwitchCityContract.View view) {
        super(view);
        mView = view;
    }

    @Override
    public void queryLocations(final String locationPrefix) {
        mView.showLoading();
        // A mutable holder is needed because the anonymous callback can only capture effectively
        // final locals, yet it must flip this flag.
        final AtomicBoolean retry = new AtomicBoolean(false);
        IntelligenceRepository.getInstance().querySceneWeatherLocation(locationPrefix, new IotCallbackMainThread(mView.getContext()) {
            @Override
            public void onFailureOverrideThis(Exception ex) {
                if (SwitchCityPresenterImpl.this.isDestroyed()) {
                    return;
                }
                // retry once before reporting the failure
                if (!retry.get()) {
                    retry.set(true);
                    // the same callback again, so the flag set here is the one the second try reads
                    IntelligenceRepository.getInstance().querySceneWeatherLocation(locationPrefix, this);
                    return;
                }
                // Reached only on the second failure: the loading indicator is cleared and an
                // empty result is shown instead of leaving the view waiting.
                super.onFailureOverrideThis(ex);
                mView.dismissLoading();
                mView.showLocations(new Response<List<LocationInfo>>());
            }

            @Override
            public void onResponse(ResponseModel rm) {
                if (SwitchCityPresenterImpl.this.isDestroyed()) {
                    return;
                }
                mView.dismissLoading();
                if (rm.data == null) {
                    mView.showLocations(new Response<List<LocationInfo>>());
                } else {
                    // fastjson parses the string form of the data, and Gson's TypeToken is used
                    // only to build the generic List of LocationInfo type.
                    List<LocationInfo> locationInfos = JSON.parseObject(rm.data.toString(), new TypeToken<List<LocationInfo>>() {
                    }.getType());
                    Response<List<LocationInfo>> locationResponse = new Response<>();
                    locationResponse.setData(locationInfos);
                    // The request parameters are copied from the response model onto the result
                    // passed to the view.
                    locationResponse.setRequestParams(rm.requestParams);
                    mView.showLocations(locationResponse);
                }
            }
        });
    }
}
