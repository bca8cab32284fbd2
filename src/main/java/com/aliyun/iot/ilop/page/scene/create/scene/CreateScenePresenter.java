/*
 * Sends a manual scene. saveScene re-checks the scene and, when there is a selected home, shows
 * loading and calls createScene on the intelligence repository. It then switches back to the UI
 * thread to report success on code 200 or failure otherwise. getDeviceTsl fetches a device's
 * abilities and TSL and passes the answer straight to the view.
 */
package com.aliyun.iot.ilop.page.scene.create.scene;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.base.BaseModelAppHolder;
import com.aliyun.iot.data.ResponseModel;
import com.aliyun.iot.data.callback.IIntelligenceCallback;
import com.aliyun.iot.data.source.IntelligenceRepository;
import com.aliyun.iot.ilop.page.scene.network.IoTCallbackAdapter;
import com.aliyun.iot.ilop.page.scene.utils.Util;
import com.aliyun.iot.modules.api.intelligence.response.IntelligenceInfo;
import com.aliyun.iot.modules.api.intelligence.response.ThingAbilityWithTslResponse;

/**
 * Presenter for creating a manual scene: validates the actions and sends the scene to the
 * intelligence repository under the selected home.
 */
public class CreateScenePresenter extends AbstractCreateScenePresenter<CreateSceneContract.View> {
    public static final String TAG = "CreateScenePresenter";

    public CreateScenePresenter(@NonNull CreateSceneContract.View view) {
        this.view = view;
        // Registers itself with the view, so creating this object is all the fragment needs to do.
        view.setPresenter(this);
    }

    @Override
    public void saveScene() {
        IntelligenceInfo info = saveAndcheck();
        // Nothing happens, not even a loading indicator, when the check fails or no home is
        // selected.
        if (info != null && !TextUtils.isEmpty(BaseModelAppHolder.getInstance().getSelectedHomeId())) {
            view.showLoading();
            IntelligenceRepository.getInstance().createScene(info, BaseModelAppHolder.getInstance().getSelectedHomeId(), new IIntelligenceCallback() {
                @Override
                public void onFail(Exception e) {
                    // Repository callbacks are moved to the UI thread before touching the view,
                    // and a null view is skipped.
                    ThreadTools.runOnUiThread(() -> {
                        if (view != null) {
                            view.saveSceneFail(null);
                        }
                    });
                }

                @Override
                public void onSuccess(ResponseModel model) {
                    // Only code 200 is success; any other code fails with the server's localized
                    // message, which the view replaces with a default when empty.
                    if (model.code == 200) {
                        ThreadTools.runOnUiThread(() -> {
                            if (view != null) {
                                view.saveSceneSuccess();
                            }
                        });
                    } else {
                        ThreadTools.runOnUiThread(() -> {
                            if (view != null) {
                                view.saveSceneFail(model.localizedMsg);
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public void getDeviceTsl(String iotId) {
        IntelligenceRepository.getInstance().getSceneThingAbilityWithTSL(iotId, 2, new IoTCallbackAdapter<ThingAbilityWithTslResponse>(Util.getApplication()) {
            @Override
            public void onFailureOverrideThis(Exception e) {
                super.onFailureOverrideThis(e);
                view.getDeviceTslFail();
            }

            @Override
            public void onResponse(ThingAbilityWithTslResponse response) {
                view.getDeviceTslSuccess(response);
            }
        });
    }
}
