/*
 * Drives the manual-scene edit screen on the shared create-scene base. setArguments takes the
 * scene's id, name, icon and list position. initView builds the top bar, the name row and the
 * delete row, and onViewCreated hands the scene to the presenter and starts loading its details.
 * The presenter answers through the View callbacks, and each one dismisses the loading shown
 * before the call. A save or delete that succeeds posts an update event and closes the activity; a
 * delete also sends the list position to drop.
 */
package com.aliyun.iot.ilop.page.scene.edit.scene;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.aliyun.iot.ilop.page.scene.create.SceneBaseCreateActivity;
import com.aliyun.iot.ilop.page.scene.create.scene.AbstractCreateSceneFragment;
import com.aliyun.iot.ilop.page.scene.create.scene.CreateSceneFragment;
import com.aliyun.iot.ilop.page.scene.intelligence.data.SceneExtraData;
import com.aliyun.iot.ilop.page.scene.utils.CustomAction;
import com.aliyun.iot.ilop.page.scene.utils.EventBusUtils;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;
import com.aliyun.iot.link.ui.component.LinkBottomDialog;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;
import com.aliyun.iot.modules.api.intelligence.response.Intelligence;
import com.aliyun.iot.modules.api.intelligence.response.ThingAbilityWithTslResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Screen for editing a manual scene: loads its actions, lets the user rename it, change icon,
 * colour and actions, save or delete it.
 */
public class EditSceneFragment extends AbstractCreateSceneFragment<EditSceneContract.Presenter> implements EditSceneContract.View {
    public static final String TAG = "EditSceneFragment";

    public TextView editSceneNameTv, editSceneDelTv;
    public View editSceneNameBtn;

    /**
     * Copied from the Intelligence argument in setArguments; all stay null when no scene was
     * passed.
     */
    public String sceneIconUrl, sceneIconColor, sceneID;

    /**
     * List position from SceneExtraData, -1 when none was given; delSceneSuccess sends a position
     * only when it is not -1.
     */
    public int sceneHomeDataIndex = -1;
    /**
     * Read from the arguments and handed to the presenter in onViewCreated; null if no
     * Intelligence was passed.
     */
    public Intelligence scene;

    @Override
    public int getLayoutID() {
        return R.layout.scene_fragment_edit_scene_layout;
    }

    @Override
    public AppCompatImageView initBaseIconView() {
        return root.findViewById(R.id.sceneCreateIconIV);
    }

    @Override
    public void iniPresenter() {
        new EditScenePresenter(this);
    }

    @Override
    public String initTitle() {
        // title is the scene's name copied in setArguments, null when no scene was passed.
        return title;
    }

    @Override
    public int initCreateType() {
        return EDIT_SCENE_TYPE;
    }

    @Override
    public void setPresenter(EditSceneContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setArguments(Bundle args) {
        // Reads the arguments as soon as they are set, before any view exists, so the fields are
        // ready for initView and onViewCreated.
        super.setArguments(args);
        if (args != null) {
            SceneExtraData sceneExtraData = (SceneExtraData) args.getSerializable("CREATE_SCENE_DATA_EXTRA_KEY");
            if (sceneExtraData != null) {
                sceneHomeDataIndex = sceneExtraData.position;
            }
            scene = (Intelligence) args.getSerializable("CREATE_SCENE_DATA_KEY");
            if (scene != null) {
                title = scene.name;
                sceneID = scene.id;
                sceneIconUrl = scene.icon;
                sceneIconColor = scene.iconColor;
            }
        }
    }

    @Override
    public void initView() {
        super.initView();
        // The top bar, the presenter and the name row start with the same name; editSceneName
        // later updates all three together.
        topbar.setTitle(title);
        presenter.upDataSceneName(title);
        CreateSceneFragment.bindActions(this);
        topbar.addItem(new UINavigationBar.UIBarButtonItem(getString(R.string.component_save), new CustomAction() {
            @Override
            public void onClick(View v) {
                presenter.saveScene();
            }
        }));

        editSceneNameBtn = root.findViewById(R.id.editSceneNameBtn);
        editSceneNameTv = root.findViewById(R.id.editSceneNameTv);
        editSceneDelTv = root.findViewById(R.id.editSceneDelTv);
        editSceneNameTv.setText(title);

        editSceneNameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editSceneName();
            }
        });

        editSceneDelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting needs a confirmation in a bottom dialog. Only the positive button shows
                // loading and calls delScene, and the delete callbacks dismiss that loading;
                // Cancel just closes the dialog.
                new LinkBottomDialog.Builder(getActivity())
                        .setTitle(getString(R.string.scene_edit_scene_del_dialog_title))
                        .setPositiveButton(getString(R.string.ali_sdk_openaccount_text_delete), new LinkBottomDialog.OnClickListener() {
                            @Override
                            public void onClick(LinkBottomDialog dialog) {
                                dialog.dismiss();
                                showLoading();
                                presenter.delScene();
                            }
                        })
                        .setNegativeButton(getString(R.string.component_cancel), new LinkBottomDialog.OnClickListener() {
                            @Override
                            public void onClick(LinkBottomDialog dialog) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButtonColor(ContextCompat.getColor(getActivity(), R.color.color_custom_action))
                        .setNegativeButtonColor(ContextCompat.getColor(getActivity(), R.color.color_custom_action))
                        .create().show();
            }
        });
        // Draws the icon from the colour and url taken from the arguments; both may be null if no
        // scene was passed.
        editSceneIconInit(sceneIconColor, sceneIconUrl);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Dismissed by getSceneInfoSuccess or getSceneInfoFail.
        showLoading();
        // setScene comes first, so the presenter holds the scene before its details are requested.
        presenter.setScene(scene);
        presenter.getSceneInfo(sceneID, true);
    }

    @Override
    public void editSceneName() {
        // An empty string replaces a null title, so the dialog starts blank.
        CreateSceneFragment.askName(this, title == null ? "" : title, new LinkAlertDialog.OnClickListener() {
            @Override
            public void onClick(LinkAlertDialog dialog) {
                // Set only when the user confirms a name in the dialog.
                isEdit = true;
                title = dialog.getInputText();
                presenter.upDataSceneName(title);
                topbar.setTitle(title);
                editSceneNameTv.setText(title);
            }
        });
    }

    @Override
    public void getDeviceTsl(String iotId) {
        presenter.getDeviceTsl(iotId);
    }

    @Override
    public void getDeviceTslSuccess(ThingAbilityWithTslResponse response) {
        dismissLoading();
        SceneBaseCreateActivity activity = (SceneBaseCreateActivity) getActivity();
        // The page may have been left, or no device action may be under edit, when the answer
        // arrives; the response is then dropped.
        if (activity == null || editDeviceAction == null) {
            return;
        }
        // Stored on the activity under the edited device's iotId as an action flow, then used to
        // open the property editor.
        activity.addThingAbilityWithTsl(editDeviceAction.getIotId(), FLOW_TYPE_ACTION, response);
        editDeviceProperAction(response, activity);
    }

    @Override
    public void getDeviceTslFail() {
        dismissLoading();
        showToast(getString(R.string.component_load_error));
    }

    @Override
    public void getSceneInfoSuccess() {
        dismissLoading();
        // Redraws the action list from whatever data the adapter now holds.
        actionAdapter.notifyDataSetChanged();
    }

    @Override
    public void getSceneInfoFail() {
        dismissLoading();
        showToast(getString(R.string.component_load_error));
    }

    @Override
    public void allActionInvalid() {
        // Offers to delete a scene whose actions are all invalid. OK deletes it through the same
        // path as the delete row; Cancel only closes the dialog.
        new LinkAlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.componenet_alert_dialog_title_tips))
                .setMessage(getString(R.string.scene_edit_scene_invalid))
                .setNegativeButton(getString(R.string.component_cancel), ContextCompat.getColor(getActivity(), R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LinkAlertDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(getString(R.string.component_ok), ContextCompat.getColor(getActivity(), R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LinkAlertDialog dialog) {
                        dialog.dismiss();
                        showLoading();
                        presenter.delScene();
                    }
                })
                .create().show();
    }

    @Override
    public void sceneInvalid() {
        showToast(getString(R.string.scene_device_invalid_tips));
    }

    @Override
    public void upDataSceneSuccess() {
        dismissLoading();
        showToast(getString(R.string.home_save_success));
        EventBusUtils.postSticky("update", "edit scene");
        // finish closes the whole edit activity, not just this page.
        getActivity().finish();
    }

    @Override
    public void upDataSceneFail(String msg) {
        dismissLoading();
        // A message from the presenter wins; a null or empty one falls back to the default
        // save-failure text.
        showToast(TextUtils.isEmpty(msg) ? getString(R.string.home_save_fail) : msg);
    }

    @Override
    public void delSceneSuccess() {
        dismissLoading();
        showToast(getString(R.string.home_delete_group_success));
        // map stays null when the list position is unknown. For example, position 3 sends
        // {position=3, groupId="0"}.
        Map<String, Object> map = null;
        if (sceneHomeDataIndex != -1) {
            map = new HashMap<>();
            map.put("position", sceneHomeDataIndex);
            map.put("groupId", "0");
        }
        EventBusUtils.postSticky("update", "delete scene", "delete", map);
        getActivity().finish();
    }

    @Override
    public void delSceneFail(String msg) {
        dismissLoading();
        showToast(TextUtils.isEmpty(msg) ? getString(R.string.home_delete_group_fail) : msg);
    }
}
