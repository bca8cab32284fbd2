/*
 * Contract between the automation edit screen and its presenter. The presenter inherits the
 * create-automation presenter's methods, and adds loading an automation by id, holding the scene,
 * deleting it and fetching device TSL. The View reports the outcome of each request through a
 * paired success or fail method.
 */
package com.aliyun.iot.ilop.page.scene.edit.automation;

import com.aliyun.iot.ilop.page.scene.create.BaseCreateView;
import com.aliyun.iot.ilop.page.scene.create.automation.CreateAutomationContract;
import com.aliyun.iot.modules.api.intelligence.response.Intelligence;
import com.aliyun.iot.modules.api.intelligence.response.ThingAbilityWithTslResponse;

public interface EditAutomationContract {
    interface View extends BaseCreateView<Presenter>{
        void getAutomationInfoSuccess();

        void getAutomationInfoFail();

        void getDeviceTslSuccess(ThingAbilityWithTslResponse thingAbility, int isAction);

        void getDeviceTslFail();

        void showSunAndTimeExclusion();

        void allActionInvalid();

        void automationInvalid();

        void upDataAutomationSuccess();

        void upDataAutomationFail(String msg );

        void delAutomationSuccess();

        void delAutomationFail(String msg);
    }

    interface Presenter extends CreateAutomationContract.Presenter{

        /**
         * The fragment passes true for simpleTCA when the scene's catalogId is null or empty.
         */
        void getAutomationInfo(String sceneId, boolean simpleTCA);

        void setScene(Intelligence scene);

        void delAutomation();

        void getDeviceTsl(String iotId, int isAction);
    }

}
