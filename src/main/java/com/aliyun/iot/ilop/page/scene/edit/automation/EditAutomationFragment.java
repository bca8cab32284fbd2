/*
 * Screen for editing an existing automation, built on the shared create-automation fragment.
 * setArguments reads the scene and its list position from the bundle. initView wires the top bar,
 * name, icon, condition and action lists and the delete button to the presenter, and onViewCreated
 * then asks the presenter to load the automation. Each presenter request answers through a success
 * or fail callback here, which dismisses the loading indicator; a successful save or delete posts
 * an update event and finishes the host activity. setArguments must run before onViewCreated,
 * because onViewCreated reads scene.catalogId.
 */
package com.aliyun.iot.ilop.page.scene.edit.automation;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.aliyun.iot.ilop.page.scene.create.SceneBaseCreateActivity;
import com.aliyun.iot.ilop.page.scene.create.automation.AbstractCreateAutomationFragment;
import com.aliyun.iot.ilop.page.scene.create.automation.CreateAtuoConitionOrTriggerAdapter;
import com.aliyun.iot.ilop.page.scene.create.automation.CreateAutoActionAdapter;
import com.aliyun.iot.ilop.page.scene.data.scene.TCA;
import com.aliyun.iot.ilop.page.scene.intelligence.data.SceneExtraData;
import com.aliyun.iot.ilop.page.scene.utils.CustomAction;
import com.aliyun.iot.ilop.page.scene.utils.EventBusUtils;
import com.aliyun.iot.ilop.page.scene.widget.SceneRecyclerViewItemClickListener;
import com.aliyun.iot.ilop.page.scene.widget.SceneRecyclerViewItemLongClickListener;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;
import com.aliyun.iot.link.ui.component.LinkBottomDialog;
import com.aliyun.iot.link.ui.component.nav.UIBarItem;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;
import com.aliyun.iot.modules.api.intelligence.response.Intelligence;
import com.aliyun.iot.modules.api.intelligence.response.ThingAbilityWithTslResponse;
import com.aliyun.iot.ut.UTUserTrack;

import java.util.HashMap;
import java.util.Map;

public class EditAutomationFragment extends AbstractCreateAutomationFragment<EditAutomationContract.Presenter> implements EditAutomationContract.View {

    public static final String TAG = EditAutomationFragment.class.getSimpleName();


    public View createAutoTopRootView;
    public TextView editSceneNameTv, editAutoDelTv;
    public View editSceneNameBtn;

    /**
     * Copied from the scene in setArguments; all stay null when no scene was passed.
     */
    public String sceneIconUrl, scneneIconColor, sceneID;


    /**
     * Position of the scene in the list it was opened from, taken from SceneExtraData; -1 means
     * unknown, and then delAutomationSuccess posts no position map.
     */
    public int sceneHomeDataIndex = -1;
    /**
     * Set in setArguments and handed to the presenter in onViewCreated; it must be non-null by
     * then.
     */
    public Intelligence scene;

    @Override
    public int getLayoutID() {
        return R.layout.scene_fragment_edit_auto_layout;
    }

    /**
     * The new presenter is not stored here; within this class the presenter field is assigned only
     * in setPresenter.
     */
    @Override
    public void iniPresenter() {
        new EditAutomationPresenter(this);
    }

    @Override
    public String initTitle() {
        return title;
    }

    @Override
    public int initCreateType() {
        return 4;
    }

    @Override
    public void initView() {
        super.initView();


        // Keeps the presenter's name in step with the title shown; editAutoMationName repeats both
        // steps after a rename.
        topbar.setTitle(title);
        presenter.upDataAutomationName(title);
        topbar.setNavigationBackAction(new UIBarItem.Action() {
            @Override
            public void invoke(View view) {
                back();
            }
        });

        topbar.addItem(new UINavigationBar.UIBarButtonItem(getString(R.string.component_save), new CustomAction() {
            @Override
            public void onClick(View v) {
                // saveAutomation runs only when saveAndcheck returns non-null; a null result ends
                // the tap with no further action in this class.
                if (presenter.saveAndcheck()!=null)
                presenter.saveAutomation();

            }
        }));

        // The condition and action sections are looked up before the adapters below are created
        // and attached to them.
        createAutoTopRootView = root.findViewById(R.id.createAutoTopRootView);

        createAutoConditionCSL = root.findViewById(R.id.createAutoConditionCSL);
        createAutoActionCSL = root.findViewById(R.id.createAutoActionCSL);
        editSceneNameBtn = root.findViewById(R.id.editSceneNameBtn);
        editAutoDelTv = root.findViewById(R.id.editAutoDelTv);
        editSceneNameTv = root.findViewById(R.id.editSceneNameTv);

        editSceneNameTv.setText(title);

        editSceneNameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editAutoMationName();
            }
        });
        // The adapter wraps the list object the presenter returns now, and the click handlers
        // below index into presenter.getTcaConditionOrTriggerList() again, so both must refer to
        // the same rows; getAutomationInfoSuccess only notifies the adapter rather than giving it
        // a new list.
        atuoConitionOrTriggerAdapter = new CreateAtuoConitionOrTriggerAdapter(presenter.getTcaConditionOrTriggerList());

        createAutoConditionCSL.setAddBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNewCondition();
            }
        });

        createAutoActionCSL.setAddBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNewAction();
            }
        });

        // Tapping the condition section title calls createModeChenge; getAutomationInfoSuccess
        // sets that title from the presenter's TCA type.
        createAutoConditionCSL.setTitleOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createModeChenge();
            }
        });

        createAutoConditionCSL.setAdapter(atuoConitionOrTriggerAdapter);
        // A long press on a condition passes its row index to delCondition, and the listener
        // reports the press as handled.
        atuoConitionOrTriggerAdapter.setRecyclerViewItemLongClickListener(new SceneRecyclerViewItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final int index) {
                delCondition(index);
                return true;
            }
        });

        atuoConitionOrTriggerAdapter.setRecyclerViewItemClickListener(new SceneRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(int index) {
                editConditionItem(presenter.getTcaConditionOrTriggerList().get(index), index);
            }
        });

        // Same arrangement as the condition list: action rows map to presenter.getTcaActionList()
        // by index.
        autoActionAdapter = new CreateAutoActionAdapter(presenter.getTcaActionList());
        createAutoActionCSL.setAdapter(autoActionAdapter);

        autoActionAdapter.setRecyclerViewItemClickListener(new SceneRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(int index) {
                editActionItem(presenter.getTcaActionList().get(index), index);
            }
        });

        autoActionAdapter.setRecyclerViewItemLongClickListener(new SceneRecyclerViewItemLongClickListener() {

            @Override
            public boolean onItemLongClick(int position) {
                delAction(position);
                return true;
            }
        });
        // Deletion is confirmed in a bottom dialog; the loading indicator shown on confirm is
        // dismissed by delAutomationSuccess or delAutomationFail.
        editAutoDelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinkBottomDialog.Builder builder = new LinkBottomDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.scene_edit_auto_del_dialog_title)).
                        setPositiveButton(getString(R.string.ali_sdk_openaccount_text_delete), new LinkBottomDialog.OnClickListener() {
                            @Override
                            public void onClick(LinkBottomDialog dialog) {
                                dialog.dismiss();
                                showLoading();
                                presenter.delAutomation();
                            }
                        }).setNegativeButton(getString(R.string.component_cancel), new LinkBottomDialog.OnClickListener() {
                    @Override
                    public void onClick(LinkBottomDialog dialog) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButtonColor(ContextCompat.getColor(getActivity(), R.color.color_custom_action))
                        .setNegativeButtonColor(ContextCompat.getColor(getActivity(), R.color.color_custom_action))
                        .create().show();
            }
        });

        // Records a tracking event tagged with the automation edit page before opening the icon
        // picker.
        createAutoTopRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String,String> map = new HashMap<>();
                map.put("pageName", "automation");
                map.put("pageType", "edit");
                UTUserTrack.record("#com.aliyun.iot.intelligence##onModifyIcon", map);
                iconChoice();
            }
        });

        // Draws the icon and colour stored by setArguments; both are null if the bundle held no
        // scene.
        editSceneIconInit(scneneIconColor, sceneIconUrl);

    }

    @Override
    public AppCompatImageView initBaseIconView() {
        return root.findViewById(R.id.sceneCreateIconIV);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showLoading();
        presenter.setScene(scene);
        // simpleTCA is true when catalogId is null or empty; the loading shown above is dismissed
        // by getAutomationInfoSuccess or getAutomationInfoFail.
        presenter.getAutomationInfo(sceneID, TextUtils.isEmpty(scene.catalogId));
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args != null) {

            // Both keys are optional: without the extra data sceneHomeDataIndex stays -1, and
            // without the scene the title, id and icon fields keep their previous values.
            SceneExtraData sceneExtraData = (SceneExtraData) args.getSerializable("CREATE_SCENE_DATA_EXTRA_KEY");

            if (sceneExtraData != null) {
                sceneHomeDataIndex = sceneExtraData.position;
            }

            scene = (Intelligence) args.getSerializable("CREATE_SCENE_DATA_KEY");

            if (scene != null) {
                title = scene.name;
                sceneID = scene.id;
                sceneIconUrl = scene.icon;
                scneneIconColor = scene.iconColor;
            }

        }
    }


    @Override
    public void showSunAndTimeExclusion() {
        defaultConditionExclusion();
    }

    @Override
    public void allActionInvalid() {
        // Offers to delete the automation; OK takes the same loading-then-delete path as the
        // delete button, while cancel only closes the dialog.
        LinkAlertDialog.Builder dialog = new LinkAlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.scene_edit_auto_invalid));

        dialog.setNegativeButton(getString(R.string.component_cancel), ContextCompat.getColor(getActivity(),
                R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
            @Override
            public void onClick(LinkAlertDialog ui) {
                ui.dismiss();
            }
        }).setPositiveButton(getString(R.string.component_ok), ContextCompat.getColor(getActivity(),
                R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
            @Override
            public void onClick(LinkAlertDialog ui) {
                ui.dismiss();
                showLoading();
                presenter.delAutomation();
            }
        }).setTitle(getString(R.string.componenet_alert_dialog_title_tips)).create().show();
    }

    @Override
    public void automationInvalid() {

        showToast(getString(R.string.scene_device_invalid_tips));

    }


    @Override
    public void upDataAutomationSuccess() {
        // Posts the update event and then finishes the host activity, so the screen closes only
        // after the event is sent.
        dismissLoading();
        showToast(getString(R.string.home_save_success));
        EventBusUtils.postSticky("update", "edit automation");
        getActivity().finish();
    }

    @Override
    public void upDataAutomationFail(String msg) {
        dismissLoading();
        // A null or empty message from the presenter falls back to the generic save failure text.
        showToast(TextUtils.isEmpty(msg)?getString(R.string.home_save_fail):msg);
    }


    @Override
    public void delAutomationSuccess() {
        dismissLoading();
        showToast(getString(R.string.home_delete_group_success));
        // The map stays null when the list position is unknown; otherwise, for example with
        // sceneHomeDataIndex 3, it holds position=3 and groupId="1".
        Map<String, Object> map = null;
        if (sceneHomeDataIndex != -1) {
            map = new HashMap<>();
            map.put("position", sceneHomeDataIndex);
            map.put("groupId", "1");
        }
        EventBusUtils.postSticky("update", "delete automation", "delete", map);
        getActivity().finish();
    }

    @Override
    public void delAutomationFail(String msg) {
        dismissLoading();
        // Shows the presenter's message when there is one, otherwise the generic delete failure
        // text.
        showToast(!TextUtils.isEmpty(msg)? msg:getString(R.string.home_delete_group_fail));

    }



    @Override
    public void editAutoMationName() {
        // title must be non-null here. It is cut to 64 characters to fit the input limit set
        // below, so a 70-character title opens the dialog showing only its first 64.
        String name = title;
        if (name.length()>64){
            name= name .substring(0,64);
        }
        // Kept final for the click handler, which compares the entered text with it to decide
        // whether to record a rename.
        final String titleName = name;
        Map<String, String> map = new HashMap<>();
        map.put("pageName", "automation");
        map.put("pageType", "edit");
        UTUserTrack.record("#com.aliyun.iot.intelligence##editNamePageDidAppear", map);

        LinkAlertDialog.Builder builder = new LinkAlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.scene_edit_auto_title_tv_name))
                .setType(2)
                .setInput(name).setInputHint(getString(R.string.scene_edit_auto_title_tv_name))
                .setInputMaxLength(64)
                .setPositiveButton(getString(R.string.component_ok), ContextCompat.getColor(getActivity(), R.color.color_custom_action),
                        new LinkAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(LinkAlertDialog dialog) {
                                dialog.dismiss();
                                // The dialog is already dismissed, so empty input only shows a
                                // toast and leaves the title, presenter and views unchanged.
                                if (TextUtils.isEmpty(dialog.getInputText())) {
                                    showToast(getString(R.string.scene_input_cannot_be_empty));
                                } else {
                                    // isEdit marks the automation as changed; the new name then
                                    // goes to the presenter, the top bar and the name label
                                    // together.
                                    isEdit = true;
                                    title = dialog.getInputText();
                                    presenter.upDataAutomationName(title);
                                    topbar.setTitle(title);
                                    editSceneNameTv.setText(title);

                                    //名称变更
                                    if(!dialog.getInputText().equals(titleName)){
                                        Map<String, String> map = new HashMap<>();
                                        map.put("pageName", "automation");
                                        map.put("pageType", "edit");
                                        UTUserTrack.record("#com.aliyun.iot.intelligence##onModifyName", map);
                                    }
                                }
                            }
                        }).setNegativeButton(getString(R.string.component_cancel), ContextCompat.getColor(getActivity(), R.color.color_custom_action),
                new LinkAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LinkAlertDialog dialog) {
                        dialog.dismiss();
                    }
                });


        builder.create().show();
    }


    @Override
    public void getAutomationInfoFail() {
        dismissLoading();
        showToast(getString(R.string.component_load_error));
    }

    @Override
    public void getAutomationInfoSuccess() {

        dismissLoading();


        // A TCA type of 65584 selects the all-conditions title; any other value selects the
        // any-condition title.
        if (presenter.getTCAType() == 65584) {
            String title = getString(R.string.scene_create_top_title_name_all_condition);
            createAutoConditionCSL.setTitle(title);
        } else {
            String title = getString(R.string.scene_create_top_title_name_any_condition);
            createAutoConditionCSL.setTitle(title);
        }

        // Copies each loaded condition into the host activity's trigger list, which requires the
        // host to be a SceneBaseCreateActivity; items are appended without clearing, so a repeated
        // success adds them again.
        if (presenter.getTcaConditionOrTriggerList() != null && presenter.getTcaConditionOrTriggerList().size() > 0) {
            for (TCA condition : presenter.getTcaConditionOrTriggerList()) {
                ((SceneBaseCreateActivity) getActivity()).getTriggerList().add(condition);
            }
        }


        // Only notifies the adapters; they show the list objects they were given in initView.
        atuoConitionOrTriggerAdapter.notifyDataSetChanged();
        autoActionAdapter.notifyDataSetChanged();

    }

    @Override
    public void getDeviceTsl(String iotId, int type) {
        // Delegates to the presenter; the answer arrives in getDeviceTslSuccess or
        // getDeviceTslFail.
        presenter.getDeviceTsl(iotId, type);
    }

    @Override
    public void getDeviceTslFail() {
        dismissLoading();
        showToast(getString(R.string.component_load_error));
    }

    @Override
    public void getDeviceTslSuccess(ThingAbilityWithTslResponse response, int isAction) {
        dismissLoading();
        SceneBaseCreateActivity createSceneActivity = (SceneBaseCreateActivity) getActivity();
        // Stops when the fragment has no activity or no device item is being edited; loading has
        // already been dismissed above.
        if (createSceneActivity == null || editDeviceAction == null) {
            return;
        }

        // Caches the response in the host activity under the device's iotId and isAction before
        // the matching editor is opened.
        createSceneActivity.addThingAbilityWithTsl(editDeviceAction.getIotId(), isAction, response);
        //2 表示动作，其他为条件
        if (isAction == 2) {
            editDevicePropertyAction(response, editDeviceAction);
        } else {
            editDevicePropertyCondition(response, editDeviceAction);
        }

    }


    @Override
    public void setPresenter(EditAutomationContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
