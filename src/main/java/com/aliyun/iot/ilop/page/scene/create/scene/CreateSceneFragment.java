/*
 * A manual scene creation page built on AbstractCreateSceneFragment. Its presenter owns the action
 * list, which the list view shows and edits. Save first validates, then asks for a name, and only
 * then saves. The static bindActions and askName wire the same top bar, icon and list behaviour
 * and the name dialog for EditSceneFragment too. Device TSL arrives through the presenter and is
 * cached on the activity before the device action is edited; a saved scene posts an update event
 * and closes the activity.
 */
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
        // The presenter's constructor calls setPresenter on this view, so the new object is stored
        // without an assignment here.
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
        bindActions(this);
        topbar.addItem(new UINavigationBar.UIBarButtonItem(getString(R.string.component_save), new CustomAction() {
            @Override
            public void onClick(View view) {
                // A null from saveAndcheck means the scene cannot be saved, so no name is asked;
                // saveScene runs the check again after the name is set.
                if (presenter.saveAndcheck() != null) {
                    editSceneName();
                }
            }
        }));
        // An icon and colour are created only while selectIconIndex is still -1; an index set
        // earlier is kept.
        if (selectIconIndex == -1) {
            createIconAndColor();
        }
    }

    /**
     * The back action, the icon and the action list of a scene page (here and on EditSceneFragment).
     */
    public static void bindActions(final AbstractCreateSceneFragment<?> page) {
        // Sets the page's fields directly, so it must run after page.root and page.presenter are
        // set.
        page.topbar.setNavigationBackAction(new UIBarItem.Action() {
            @Override
            public void invoke(View view) {
                page.back();
            }
        });
        page.createSceneTopIconView = page.root.findViewById(R.id.createSceneTopRootView);
        page.createSceneActionCSL = page.root.findViewById(R.id.createSceneActionCSL);

        // Built on the presenter's getTcaList, the same list the click handler below indexes.
        page.actionAdapter = new CreateSceneActionAdapter(page.presenter.getTcaList());
        page.createSceneActionCSL.setAdapter(page.actionAdapter);
        page.createSceneActionCSL.setAddBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                page.addNewAction();
            }
        });
        page.actionAdapter.setRecyclerViewItemClickListener(new SceneRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The tapped position is looked up in the presenter's list at tap time and passed
                // on with its index for editing.
                page.editActionItem(page.presenter.getTcaList().get(position), position);
            }
        });
        page.actionAdapter.setRecyclerViewItemLongClickListener(new SceneRecyclerViewItemLongClickListener() {
            @Override
            public boolean onItemLongClick(int position) {
                // A long press goes straight to delAction; returning true marks the press as
                // handled.
                page.delAction(position);
                return true;
            }
        });
        page.createSceneTopIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                page.iconChoice();
            }
        });
    }

    /**
     * Asks for the name, suggested from the first action, and saves the scene under it.
     */
    @Override
    public void editSceneName() {
        String sceneName = "";
        // The suggested name comes from the first action only; an empty list or any other action
        // type leaves it blank.
        if (presenter.getTcaList().size() > 0) {
            if (presenter.getTcaList().get(0) instanceof DevicePropertyAction) {
                DevicePropertyAction action = (DevicePropertyAction) presenter.getTcaList().get(0);
                String valuePart = TextUtils.isEmpty(action.getValueDescription()) ? action.getValue() : action.getValueDescription();
                // For example, nickName "Lamp", identifierName "Power" and value description "On"
                // give "Lamp-Power - On", while property type 2 drops the value part, giving
                // "Lamp-Power". The raw value is used when the description is empty.
                sceneName = action.getPropertyType() == 2 ? action.getNickName() + "-" + action.getIdentifierName()
                        : action.getNickName() + "-" + action.getIdentifierName() + " - " + valuePart;
            } else if (presenter.getTcaList().get(0) instanceof SceneAction) {
                sceneName = ((SceneAction) presenter.getTcaList().get(0)).getName();
            }
        }
        askName(this, sceneName, new LinkAlertDialog.OnClickListener() {
            @Override
            public void onClick(LinkAlertDialog dialog) {
                presenter.upDataSceneName(dialog.getInputText());
                presenter.saveScene();
            }
        });
    }

    /**
     * The scene name dialog (here and on EditSceneFragment): name cut to 64 characters; a
     * non-empty input goes to onName.
     */
    public static void askName(final AbstractCreateSceneFragment<?> page, String name, final LinkAlertDialog.OnClickListener onName) {
        // Cut before showing, e.g. a 70-character suggestion keeps its first 64, matching the
        // input's own 64 limit.
        if (name.length() > 64) {
            name = name.substring(0, 64);
        }
        new LinkAlertDialog.Builder(page.getActivity())
                .setTitle(page.getString(R.string.scene_edit_scene_title_tv_name))
                .setType(2)
                .setInput(name)
                .setInputHint(page.getString(R.string.scene_edit_scene_title_tv_name))
                .setInputMaxLength(64)
                .setPositiveButton(page.getString(R.string.component_ok), ContextCompat.getColor(page.getActivity(), R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LinkAlertDialog dialog) {
                        // Dismissed before the check, so an empty input closes the dialog with
                        // only a toast and Save must be pressed again.
                        dialog.dismiss();
                        if (TextUtils.isEmpty(dialog.getInputText())) {
                            page.showToast(page.getString(R.string.scene_input_cannot_be_empty));
                        } else {
                            onName.onClick(dialog);
                        }
                    }
                })
                .setNegativeButton(page.getString(R.string.component_cancel), ContextCompat.getColor(page.getActivity(), R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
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
        // The answer may come after the page lost its activity; then only the loading is
        // dismissed.
        if (getActivity() == null) {
            return;
        }
        SceneBaseCreateActivity activity = (SceneBaseCreateActivity) getActivity();
        // Caches the TSL on the activity under the iotId of editDeviceAction, which must already
        // be set when the fetch started, then opens the property editing.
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
        // The update event is posted with groupId "0" before the activity closes.
        map.put("groupId", "0");
        EventBusUtils.postSticky("update", "create scene", "create", map);
        getActivity().finish();
    }

    @Override
    public void saveSceneFail(String errorMsg) {
        dismissLoading();
        // A blank server message falls back to the generic save failure text.
        showToast(TextUtils.isEmpty(errorMsg) ? getString(R.string.home_save_fail) : errorMsg);
    }
}
