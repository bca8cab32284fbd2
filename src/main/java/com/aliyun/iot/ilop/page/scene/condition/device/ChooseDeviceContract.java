/*
 * Defines the view and presenter pair for the device-choosing screen. The presenter loads a first
 * page, either by flow type or from the notice list, pages further with loadMore, and fetches one
 * device's abilities. The view receives a replaced first page, appended pages, an end-of-list
 * signal, errors and the ability response.
 */
package com.aliyun.iot.ilop.page.scene.condition.device;

import com.aliyun.iot.ilop.page.scene.base.BasePresenter;
import com.aliyun.iot.ilop.page.scene.base.BaseView;
import com.aliyun.iot.modules.api.intelligence.response.DeviceSnippet;
import com.aliyun.iot.modules.api.intelligence.response.ThingAbilityWithTslResponse;

import java.util.List;

/**
 * Contract for choose device screen.
 */
public class ChooseDeviceContract {
    public interface View extends BaseView {
        /**
         * Called for pages after the first; updateDeviceList replaces the list for page one.
         */
        void appendDeviceList(List<DeviceSnippet> list);

        void allLoaded();

        void updateDeviceList(List<DeviceSnippet> list);

        void getDataError(Exception e);

        void showDeviceProperty(String iotId, ThingAbilityWithTslResponse response);
    }

    public interface Presenter extends BasePresenter {
        void getSceneNoticeThingList();

        void getSupportDeviceList(int flowType);

        void getDeviceTsl(String name, int flowType);

        void loadMore();
    }
}
