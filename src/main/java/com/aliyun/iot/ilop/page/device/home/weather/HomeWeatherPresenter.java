/*
 * Drives a home weather view through a weak reference. A query either reports no location at once,
 * or asks the home model for current weather and passes the async result to the view. Every view
 * call first checks that the reference still holds a view, so results that arrive after detachView
 * or garbage collection are dropped without effect.
 */
package com.aliyun.iot.ilop.page.device.home.weather;

import android.text.TextUtils;

import com.aliyun.alink.linksdk.connectsdk.ApiCallBack;
import com.aliyun.iot.ilop.page.device.home.model.HomeManagerModel;
import com.aliyun.iot.modules.api.home.response.GetHomeWeaterResponse;

import java.lang.ref.WeakReference;

public class HomeWeatherPresenter implements HomeWeatherContract.Presenter {
    /**
     * presenter -> view
     *
     */
    public WeakReference<HomeWeatherContract.View> view;

    /**
     * 构造方法
     *
     * @param view
     */
    public HomeWeatherPresenter(HomeWeatherContract.View view) {
        // Holding the view weakly lets the presenter outlive it without keeping it in memory.
        this.view = new WeakReference<>(view);
    }

    /**
     * 析构方法，清除view绑定关系
     *
     */
    @Override
    public void detachView() {
        if (view != null && view.get() != null) {
            view.clear();
        }
    }


    @Override
    public void homeWeatherQuery(String homeId) {
        //homeId为空时提示未设置位置
        if (TextUtils.isEmpty(homeId)) {
            if (view != null && view.get() != null) {
                view.get().showHomeNoLocation();
            }
        } else {
            //home id有效，查询当前home的天气
            HomeManagerModel.getInstance().userhomeWeatherCurrentGet(homeId, new ApiCallBack<GetHomeWeaterResponse>() {
                @Override
                public void onFail(int code, String msg) {

                    // Runs for request failures and, through onSuccess, for null responses.
                    if (view != null && view.get() != null) {
                        view.get().showLocationNotWeather();
                    }

                }

                @Override
                public void onSuccess(GetHomeWeaterResponse getHomeWeaterResponse) {

                    if (getHomeWeaterResponse != null) {
                        if (view != null && view.get() != null) {
                            view.get().showOrUpDataHomeWeather(getHomeWeaterResponse);
                        }
                    } else {
                        // A null body is shown the same way as a failed request, with code 0 and
                        // an empty message.
                        onFail(0, "");
                    }
                }
            });
        }
    }


    /**
     * Only hides the card; a query still in flight is not cancelled, and its result can show the
     * card again.
     */
    @Override
    public void homeWeatherReset() {

        if (view != null && view.get() != null) {
            view.get().hideHomeWeather();
        }
    }


    @Override
    public void showLocationNotWeather() {
        if (view != null && view.get() != null) {
            view.get().showLocationNotWeather();
        }
    }

}
