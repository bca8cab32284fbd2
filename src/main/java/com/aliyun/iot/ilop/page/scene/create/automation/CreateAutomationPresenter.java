/*
 * Sends a new automation to the backend for the currently selected home. saveAutomation
 * revalidates the draft with saveAndcheck, shows loading and calls
 * IntelligenceRepository.createScene with the home id. Each callback outcome is moved to the UI
 * thread before the view is called: code 200 reports success, any other code passes localizedMsg,
 * and an exception passes null. The constructor registers the presenter with its view.
 */
package com.aliyun.iot.ilop.page.scene.create.automation;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.base.BaseModelAppHolder;
import com.aliyun.iot.data.ResponseModel;
import com.aliyun.iot.data.callback.IIntelligenceCallback;
import com.aliyun.iot.data.source.IntelligenceRepository;
import com.aliyun.iot.modules.api.intelligence.response.IntelligenceInfo;

public class CreateAutomationPresenter extends AbstractCreateAutomationPresenter<CreateAutomationContract.View> {
    public static final String TAG = "CreateAutomationPresenter";

    public CreateAutomationPresenter(@NonNull CreateAutomationContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void saveAutomation() {
        IntelligenceInfo automation = saveAndcheck();
        if (automation != null) {
            // With no selected home id, nothing is sent and no loading or message is shown.
            if (!TextUtils.isEmpty(BaseModelAppHolder.getInstance().getSelectedHomeId())) {
                view.showLoading();
                IntelligenceRepository.getInstance().createScene(automation, BaseModelAppHolder.getInstance().getSelectedHomeId(), new IIntelligenceCallback() {
                    @Override
                    public void onFail(Exception exception) {
                        ThreadTools.runOnUiThread(()->{
                            // The view field is checked inside the UI-thread task, just before the
                            // callback uses it.
                            if(view != null){
                                view.saveSceneFail(null);
                            }
                        });
                    }

                    @Override
                    public void onSuccess(ResponseModel responseModel) {
                        // Only code 200 counts as success; every other code is reported as a
                        // failure carrying the server message.
                        if(responseModel.code == 200){
                            ThreadTools.runOnUiThread(()->{
                                if(view != null){
                                    view.saveSceneSuccess();
                                }
                            });
                        }else{
                            ThreadTools.runOnUiThread(()->{
                                if(view != null){
                                    view.saveSceneFail(responseModel.localizedMsg);
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    @Override
    public void showSunAndTimeExclusion() {
        view.showSunAndTimeExclusion();
    }
}
