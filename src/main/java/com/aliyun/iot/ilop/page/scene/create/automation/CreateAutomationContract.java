/*
 * Declares the presenter and view contract for the create-automation screen. The presenter exposes
 * the trigger/condition and action lists, adds or edits entries by position, and saves. The view
 * is told about save success or failure and asked to show a sun/time exclusion message.
 */
package com.aliyun.iot.ilop.page.scene.create.automation;

import com.aliyun.iot.ilop.page.scene.base.BasePresenter;
import com.aliyun.iot.ilop.page.scene.create.BaseCreateView;
import com.aliyun.iot.ilop.page.scene.data.scene.TCA;
import com.aliyun.iot.modules.api.intelligence.response.IntelligenceInfo;

import java.util.List;

public interface CreateAutomationContract {
    interface Presenter extends BasePresenter {

        void saveAutomation();

        void upDataAutomationName(String name);

        void upDataTCAType(int type);

        int getTCAType();

        IntelligenceInfo saveAndcheck();

        void addConditionOrTrigger(TCA tca);

        void addTcaAction(TCA tca);

        /**
         * Takes the edited TCA together with its index in the list it belongs to.
         */
        void editCondition(TCA tca, int position);

        void editAction(TCA tca, int position);

        List<TCA> getTcaConditionOrTriggerList();

        List<TCA> getTcaActionList();

    }

    interface View extends BaseCreateView<Presenter> {
        void saveSceneSuccess();

        /**
         * Receives the error text to show when saving fails.
         */
        void saveSceneFail(String errorMsg);

        void showSunAndTimeExclusion();
    }
}
