/*
 * Declares both sides of the city search: the presenter takes a typed prefix in queryLocations and
 * answers through the view's showLocations, and both sides also carry the locating contract's
 * members.
 */
package com.aliyun.iot.ilop.page.scene.condition.atmosphere;

import com.aliyun.iot.ilop.page.scene.data.LocationInfo;
import com.aliyun.iot.ilop.page.scene.network.Response;

import java.util.List;

/**
 * The city picker of the weather conditions: look locations up by the typed prefix.
 */
public class SwitchCityContract {

    public interface View extends LocatingContract.View {
        /**
         * An empty response (no data) means nothing was found or the query failed.
         */
        void showLocations(Response<List<LocationInfo>> response);
    }

    public interface Presenter extends LocatingContract.Presenter {
        void queryLocations(String locationPrefix);
    }
}
