package com.aliyun.iot.ilop.page.scene.create.scene;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.aliyun.iot.ilop.page.scene.create.SceneBaseCreateActivity;
import com.aliyun.iot.ilop.page.scene.data.scene.DevicePropertyAction;
import com.aliyun.iot.ilop.page.scene.data.scene.SceneAction;
import com.aliyun.iot.ilop.page.scene.utils.CustomAction;
import com.aliyun.iot.ilop.page.scene.utils.EventBusUtils;
import com.aliyun.iot.ilop.page.scene.widget.SceneRecyclerViewItemClickListener;
import com.aliyun.iot.ilop.page.scene.widget.SceneRecyclerViewItemLongClickListener;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;
import com.aliyun.iot.link.ui.component.nav.UIBarItem;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;
import com.aliyun.iot.modules.api.intelligence.response.ThingAbilityWithTslResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Screen for creating a manual scene: icon and colour, the list of actions, and on save a name
 * before the presenter sends it.
 */
public class CreateSceneFragment extends AbstractCreateSceneFragment<CreateSceneContract.Presenter> implements CreateSceneContract.View {
    public static final String TAG = "CreateSceneFragment";

    @Override
    public int getLayoutID() {
        return R.layout.scene_fragment_create_scene_layout;
    }

    @Override
    public AppCompatImageView initBaseIconView() {
        return root.findViewById(R.id.sceneCreateIconIV);
    }

    @Override
    public void iniPresenter() {
        new CreateScenePresenter(this);
    }

    @Override
    public String initTitle() {
        return getResources().getString(R.string.intelligence_add_scene);
    }

    @Override
    public int initCreateType() {
        return CREATE_SCENE_TYPE;
    }

    @Override
    public void setPresenter(CreateSceneContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void initView() {
        super.initView();
        topbar.setNavigationBackAction(new UIBarItem.Action() {
            @Override
            public void invoke(View view) {
                back();
            }
        });
        topbar.addItem(new UINavigationBar.UIBarButtonItem(getString(R.string.component_save), new CustomAction() {
            @Override
            public void onClick(View view) {
                if (presenter.saveAndcheck() != null) {
                    editSceneName();
                }
            }
        }));

        createSceneTopIconView = root.findViewById(R.id.createSceneTopRootView);
        createSceneActionCSL = root.findViewById(R.id.createSceneActionCSL);

        actionAdapter = new CreateSceneActionAdapter(presenter.getTcaList());
        createSceneActionCSL.setAdapter(actionAdapter);
        createSceneActionCSL.setAddBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNewAction();
            }
        });
        actionAdapter.setRecyclerViewItemClickListener(new SceneRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(int position) {
                editActionItem(presenter.getTcaList().get(position), position);
            }
        });
        actionAdapter.setRecyclerViewItemLongClickListener(new SceneRecyclerViewItemLongClickListener() {
            @Override
            public boolean onItemLongClick(int position) {
                delAction(position);
                return true;
            }
        });
        createSceneTopIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iconChoice();
            }
        });
        if (selectIconIndex == -1) {
            createIconAndColor();
        }
    }

    /**
     * Asks for the name, suggested from the first action, and saves the scene under it.
     */
    @Override
    public void editSceneName() {
        String sceneName = "";
        if (presenter.getTcaList().size() > 0) {
            if (presenter.getTcaList().get(0) instanceof DevicePropertyAction) {
                DevicePropertyAction action = (DevicePropertyAction) presenter.getTcaList().get(0);
                String valuePart = TextUtils.isEmpty(action.getValueDescription()) ? action.getValue() : action.getValueDescription();
                sceneName = action.getPropertyType() == 2 ? action.getNickName() + "-" + action.getIdentifierName()
                        : action.getNickName() + "-" + action.getIdentifierName() + " - " + valuePart;
            } else if (presenter.getTcaList().get(0) instanceof SceneAction) {
                sceneName = ((SceneAction) presenter.getTcaList().get(0)).getName();
            }
        }
        if (sceneName.length() > 64) {
            sceneName = sceneName.substring(0, 64);
        }
        new LinkAlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.scene_edit_scene_title_tv_name))
                .setType(2)
                .setInput(sceneName)
                .setInputHint(getString(R.string.scene_edit_scene_title_tv_name))
                .setInputMaxLength(64)
                .setPositiveButton(getString(R.string.component_ok), ContextCompat.getColor(getActivity(), R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LinkAlertDialog dialog) {
                        dialog.dismiss();
                        if (TextUtils.isEmpty(dialog.getInputText())) {
                            showToast(getString(R.string.scene_input_cannot_be_empty));
                        } else {
                            presenter.upDataSceneName(dialog.getInputText());
                            presenter.saveScene();
                        }
                    }
                })
                .setNegativeButton(getString(R.string.component_cancel), ContextCompat.getColor(getActivity(), R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LinkAlertDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    @Override
    public void getDeviceTsl(String iotId) {
        presenter.getDeviceTsl(iotId);
    }

    @Override
    public void getDeviceTslSuccess(ThingAbilityWithTslResponse response) {
        dismissLoading();
        if (getActivity() == null) {
            return;
        }
        SceneBaseCreateActivity activity = (SceneBaseCreateActivity) getActivity();
        activity.addThingAbilityWithTsl(editDeviceAction.getIotId(), FLOW_TYPE_ACTION, response);
        editDeviceProperAction(response, activity);
    }

    @Override
    public void getDeviceTslFail() {
        dismissLoading();
        showToast(getString(R.string.component_load_error));
    }

    @Override
    public void saveSceneSuccess() {
        dismissLoading();
        showToast(getString(R.string.home_save_success));
        Map<String, String> map = new HashMap<>();
        map.put("groupId", "0");
        EventBusUtils.postSticky("update", "create scene", "create", map);
        getActivity().finish();
    }

    @Override
    public void saveSceneFail(String errorMsg) {
        dismissLoading();
        showToast(TextUtils.isEmpty(errorMsg) ? getString(R.string.home_save_fail) : errorMsg);
    }
}
