/*
 * Pairs the edit-scene view and presenter. The presenter reports the outcome of loading, saving
 * and deleting a scene, and of fetching a device's TSL, by calling the matching success or fail
 * method on the view.
 */
package com.aliyun.iot.ilop.page.scene.edit.scene;

import com.aliyun.iot.ilop.page.scene.create.BaseCreateView;
import com.aliyun.iot.ilop.page.scene.create.scene.CreateSceneContract;
import com.aliyun.iot.modules.api.intelligence.response.Intelligence;
import com.aliyun.iot.modules.api.intelligence.response.ThingAbilityWithTslResponse;

public interface EditSceneContract {
    interface View extends BaseCreateView<Presenter> {
        void getSceneInfoSuccess();

        void getSceneInfoFail();

        void allActionInvalid();

        void sceneInvalid();

        void upDataSceneSuccess();

        /**
         * msg may be empty; the fragment then shows its default failure text.
         */
        void upDataSceneFail(String msg);

        void delSceneSuccess();

        void delSceneFail(String msg);

        void getDeviceTslSuccess(ThingAbilityWithTslResponse response);

        void getDeviceTslFail();
    }

    interface Presenter extends CreateSceneContract.Presenter {

        void getSceneInfo(String id, boolean showLoading);

        /**
         * Gives the presenter the scene read from the page arguments; the fragment calls it before
         * getSceneInfo.
         */
        void setScene(Intelligence scene);

        void delScene();
    }
}
