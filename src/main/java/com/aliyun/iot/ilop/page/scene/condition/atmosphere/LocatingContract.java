/*
 * Defines the locating contract: the presenter takes coordinates through getLocation, and the view
 * receives the resolved LocationInfo, or null on failure, through updateLocationInfo.
 */
package com.aliyun.iot.ilop.page.scene.condition.atmosphere;

import com.aliyun.iot.ilop.page.scene.base.BasePresenter;
import com.aliyun.iot.ilop.page.scene.base.BaseView;
import com.aliyun.iot.ilop.page.scene.data.LocationInfo;

public class LocatingContract {

    public interface View extends BaseView{

        void updateLocationInfo(LocationInfo locationInfo);

        void disableRetry(String message);
    }

    public interface Presenter extends BasePresenter{
        void getLocation(float gpsx, float gpsy);
    }
}
