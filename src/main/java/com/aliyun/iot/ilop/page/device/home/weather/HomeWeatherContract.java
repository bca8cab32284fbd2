/*
 * Pairs the view and presenter sides of a home weather card: the presenter takes a home id or a
 * reset request and answers by calling one of the view's display methods.
 */
package com.aliyun.iot.ilop.page.device.home.weather;

import com.aliyun.iot.modules.api.home.response.GetHomeWeaterResponse;

public interface HomeWeatherContract {
    interface View {

        void showHomeNoLocation();

        void showLocationNotWeather();

        void showOrUpDataHomeWeather(GetHomeWeaterResponse response);

        void hideHomeWeather();

        void goToHomeLocationSetting();

    }

    interface Presenter {
        void homeWeatherQuery(String homeId);

        void showLocationNotWeather();

        void homeWeatherReset();

        void detachView();
    }
}
