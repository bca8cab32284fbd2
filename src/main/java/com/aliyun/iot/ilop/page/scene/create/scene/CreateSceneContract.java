package com.aliyun.iot.ilop.page.scene.create.scene;

import com.aliyun.iot.ilop.page.scene.base.BasePresenter;
import com.aliyun.iot.ilop.page.scene.create.BaseCreateView;
import com.aliyun.iot.ilop.page.scene.data.scene.TCA;
import com.aliyun.iot.modules.api.intelligence.response.IntelligenceInfo;
import com.aliyun.iot.modules.api.intelligence.response.ThingAbilityWithTslResponse;

import java.util.List;

/**
 * Pairs the manual scene presenter and view. The presenter holds the action list, checks and saves
 * the scene, and fetches a device's TSL for editing. It reports back through the view's save and
 * TSL success or failure calls. saveAndcheck returns the scene to send, or null when it cannot be
 * saved.
 */
public interface CreateSceneContract {
    interface Presenter extends BasePresenter {

        void saveScene();

        void upDataSceneName(String name);

        IntelligenceInfo saveAndcheck();

        void addDeviceAction(TCA item);

        void editAction(TCA item, int currItemIndex);

        TCA getActionInTcaList(int position);

        List<TCA> getTcaList();

        void getDeviceTsl(String iotId);
    }

    interface View extends BaseCreateView<Presenter> {
        void saveSceneSuccess();

        void saveSceneFail(String errorMsg);

        void getDeviceTslSuccess(ThingAbilityWithTslResponse response);

        void getDeviceTslFail();
    }
}
