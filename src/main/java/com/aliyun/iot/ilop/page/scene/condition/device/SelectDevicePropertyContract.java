/*
 * Pairs a presenter that fetches a device's abilities and TSL by iotId and flow type with a view
 * that receives the combined response to display.
 */
package com.aliyun.iot.ilop.page.scene.condition.device;

import com.aliyun.iot.ilop.page.scene.base.BasePresenter;
import com.aliyun.iot.ilop.page.scene.base.BaseView;
import com.aliyun.iot.modules.api.intelligence.response.ThingAbilityWithTslResponse;

public class SelectDevicePropertyContract {

    public interface SelectDevicePropertyPresenter extends BasePresenter {
        void getDeviceTsl(String iotId, int flowType);
    }

    public interface SelectDevicePropertyView extends BaseView {
        void showDeviceProperty(ThingAbilityWithTslResponse thingAbilityWithTslResponse);
    }
}
