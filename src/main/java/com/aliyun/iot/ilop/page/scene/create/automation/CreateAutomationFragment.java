/*
 * Drives the screen for creating a new automation from a list of conditions or triggers and a list
 * of actions. Both lists belong to the presenter and are handed straight to their adapters, so a
 * tapped position indexes the same list the presenter saves. Tapping Save asks the presenter to
 * validate, then proposes a name built from the first action and, once the user confirms, stores
 * it and calls saveAutomation. The presenter answers through saveSceneSuccess, which broadcasts an
 * update and closes the activity, or through saveSceneFail, which shows a toast. Fields such as
 * root, topbar, presenter and the adapters are inherited.
 */
package com.aliyun.iot.ilop.page.scene.create.automation;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.aliyun.iot.ilop.page.scene.data.scene.DeviceMessageAction;
import com.aliyun.iot.ilop.page.scene.data.scene.DevicePropertyAction;
import com.aliyun.iot.ilop.page.scene.data.scene.SceneAction;
import com.aliyun.iot.ilop.page.scene.data.scene.SmsAction;
import com.aliyun.iot.ilop.page.scene.data.scene.TCA;
import com.aliyun.iot.ilop.page.scene.utils.CustomAction;
import com.aliyun.iot.ilop.page.scene.utils.EventBusUtils;
import com.aliyun.iot.ilop.page.scene.utils.Util;
import com.aliyun.iot.ilop.page.scene.widget.CreateSceneLinearLayout;
import com.aliyun.iot.ilop.page.scene.widget.SceneRecyclerViewItemClickListener;
import com.aliyun.iot.ilop.page.scene.widget.SceneRecyclerViewItemLongClickListener;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;
import com.aliyun.iot.link.ui.component.nav.UIBarItem;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;
import com.aliyun.iot.ut.UTUserTrack;

import java.util.HashMap;
import java.util.Map;

public class CreateAutomationFragment extends AbstractCreateAutomationFragment<CreateAutomationContract.Presenter> implements CreateAutomationContract.View {
    public static final String TAG = "CreateAutomationFragment";
    /**
     * Header area of the layout; a click records a tracking event and then opens the icon picker.
     */
    public View createAutoTopRootView;

    @Override
    public int getLayoutID() {
        return R.layout.scene_fragment_create_auto_layout;
    }

    @Override
    public AppCompatImageView initBaseIconView() {
        return root.findViewById(R.id.sceneCreateIconIV);
    }

    @Override
    public void iniPresenter() {
        // The result is not kept: the presenter's constructor calls setPresenter(this), which
        // fills the presenter field.
        new CreateAutomationPresenter(this);
    }

    @Override
    public String initTitle() {
        return getResources().getString(R.string.intelligence_add_autoscene);
    }

    @Override
    public int initCreateType() {
        return 2;
    }

    @Override
    public void initView() {
        // Runs the inherited setup first; the code below uses root and topbar without creating
        // them.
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
                // saveAndcheck returns null when the draft fails validation, and then no naming
                // dialog opens. The dialog's OK path calls saveAutomation, which runs saveAndcheck
                // a second time.
                if (presenter.saveAndcheck() != null) {
                    editAutoMationName();
                }
            }
        }));
        createAutoConditionCSL = root.findViewById(R.id.createAutoConditionCSL);
        createAutoActionCSL = root.findViewById(R.id.createAutoActionCSL);

        createAutoTopRootView = root.findViewById(R.id.createAutoTopRootView);

        // The adapter shares the presenter's list, so the item callbacks below read get(position)
        // from that same list.
        atuoConitionOrTriggerAdapter = new CreateAtuoConitionOrTriggerAdapter(presenter.getTcaConditionOrTriggerList());
        createAutoConditionCSL.setAdapter(atuoConitionOrTriggerAdapter);
        createAutoConditionCSL.setAddBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNewCondition();
            }
        });
        atuoConitionOrTriggerAdapter.setRecyclerViewItemClickListener(new SceneRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(int position) {
                editConditionItem(presenter.getTcaConditionOrTriggerList().get(position), position);
            }
        });

        atuoConitionOrTriggerAdapter.setRecyclerViewItemLongClickListener(new SceneRecyclerViewItemLongClickListener() {
            @Override
            public boolean onItemLongClick(int position) {
                // Returning true consumes the long press, so the removal is not followed by a
                // normal click and an edit.
                delCondition(position);
                return true;
            }
        });

        createAutoConditionCSL.setTitleOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createModeChenge();
            }
        });

        // The action section is wired the same way as the condition section, but over the
        // presenter's action list.
        autoActionAdapter = new CreateAutoActionAdapter(presenter.getTcaActionList());
        createAutoActionCSL.setAdapter(autoActionAdapter);
        autoActionAdapter.setRecyclerViewItemClickListener(new SceneRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(int position) {
                editActionItem(presenter.getTcaActionList().get(position), position);
            }
        });
        autoActionAdapter.setRecyclerViewItemLongClickListener(new SceneRecyclerViewItemLongClickListener() {
            @Override
            public boolean onItemLongClick(int position) {
                delAction(position);
                return true;
            }
        });
        createAutoActionCSL.setAddBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNewAction();
            }
        });
        createAutoTopRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //埋点
                Map<String, String> maps = new HashMap<>();
                maps.put("pageName", "automation");
                maps.put("pageType", "add");
                UTUserTrack.record("#com.aliyun.iot.intelligence##onModifyIcon", maps);

                iconChoice();
            }
        });
        // A value of -1 means no icon has been chosen yet, so a default icon and colour are
        // created.
        if (selectIconIndex == -1) {
            createIconAndColor();
        }
    }

    @Override
    public void saveSceneFail(String msg) {
        dismissLoading();
        // The presenter passes null when the request itself fails, and this falls back to the
        // generic failure text. A non-empty server message is shown as it is.
        showToast(TextUtils.isEmpty(msg) ? getString(R.string.home_save_fail) : msg);
    }

    @Override
    public void saveSceneSuccess() {
        dismissLoading();
        showToast(getString(R.string.home_save_success));
        Map<String, String> map = new HashMap<String, String>();
        // A sticky post keeps the event for subscribers that register after this activity
        // finishes.
        map.put("groupId", "1");
        EventBusUtils.postSticky("update", "create automation", "create", map);
        // Closes the host activity once the save succeeds.
        getActivity().finish();
    }

    @Override
    public void showSunAndTimeExclusion() {
        defaultConditionExclusion();
    }

    @Override
    public void upDataIcon(int selectIconIndex, int colorIndex) {
        upTopIconViwImp(selectIconIndex, colorIndex);
    }


    @Override
    public void setPresenter(CreateAutomationContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void editAutoMationName() {
        // When both lists are empty, only the missing-action tip is shown, because the action
        // check comes first.
        if (presenter.getTcaActionList().size() == 0 || presenter.getTcaConditionOrTriggerList().size() == 0) {
            if (presenter.getTcaActionList().size() == 0) {
                showToast(getString(R.string.scene_create_scene_save_no_action_tips));
            } else {
                showToast(getString(R.string.scene_create_scene_save_no_condition_tips));
            }

        } else {
            // Default name is derived from the first action
            String automationName = "";
            // The default name comes from the first action only. Property type 2 gives
            // "nick-identifier". With "==" and a value description it gives "nick-identifier -
            // description". With any other symbol it gives "nick-identifier <symbol text> -
            // value". With no symbol it gives "nick-identifier - description". Action types not
            // handled here leave the name empty.
            if (presenter.getTcaActionList().get(0) instanceof DevicePropertyAction) {
                DevicePropertyAction devicePropertyAction = (DevicePropertyAction) presenter.getTcaActionList().get(0);
                if (((DevicePropertyAction) presenter.getTcaActionList().get(0)).getPropertyType() == 2) {
                    automationName = devicePropertyAction.getNickName() + "-" + devicePropertyAction.getIdentifierName();
                } else {
                    if (!TextUtils.isEmpty(devicePropertyAction.getCompareSymbol())) {
                        if (devicePropertyAction.getCompareSymbol().equals("==") && !TextUtils.isEmpty(devicePropertyAction.getValueDescription())) {
                            automationName = devicePropertyAction.getNickName() + "-" + devicePropertyAction.getIdentifierName() + " - " + devicePropertyAction.getValueDescription();
                        } else {
                            // Util.compareSymbolToString converts the raw comparison symbol into
                            // the text placed in the name.
                            String dataValue = Util.compareSymbolToString(devicePropertyAction.getCompareSymbol());
                            automationName = devicePropertyAction.getNickName() + "-" + devicePropertyAction.getIdentifierName() + " " + dataValue + " - " + devicePropertyAction.getValue();
                        }
                    } else {
                        automationName = devicePropertyAction.getNickName() + "-" + devicePropertyAction.getIdentifierName() + " - " + devicePropertyAction.getValueDescription();
                    }

                }
            } else if (presenter.getTcaActionList().get(0) instanceof SceneAction) {
                SceneAction sceneAction = (SceneAction) presenter.getTcaActionList().get(0);
                // A scene action gives its scene name followed by "-" and the localized execute
                // label.
                automationName = sceneAction.getName() + "-" + getString(R.string.scene_list_scene_execute);
            } else if (presenter.getTcaActionList().get(0) instanceof SmsAction) {
                automationName = getString(R.string.scene_send_custom_message);

            } else if (presenter.getTcaActionList().get(0) instanceof DeviceMessageAction) {
                DeviceMessageAction deviceMessageAction = (DeviceMessageAction) presenter.getTcaActionList().get(0);
                automationName = getString(R.string.scene_send_device_message);
            }

            // Cuts the name to 64 characters, the same limit the dialog puts on its input field,
            // so the proposed text always fits.
            if (automationName.length() > 64) {
                automationName = automationName.substring(0, 64);
            }

            //埋点
            Map<String, String> eMaps = new HashMap<>();
            eMaps.put("pageName", "automation");
            eMaps.put("pageType", "add");
            UTUserTrack.record("#com.aliyun.iot.intelligence##editNamePageDidAppear", eMaps);

            LinkAlertDialog.Builder builder = new LinkAlertDialog.Builder(getActivity());
            // An effectively final copy is needed because the anonymous listener captures it. The
            // listener also compares the user's input with it to detect a renamed automation.
            String finalAutomationName = automationName;
            builder.setTitle(getString(R.string.scene_edit_auto_title_tv_name))
                    .setType(2)
                    .setInput(finalAutomationName)
                    .setInputHint(getString(R.string.scene_edit_auto_title_tv_name))
                    .setInputMaxLength(64)
                    .setPositiveButton(getString(R.string.component_ok), ContextCompat.getColor(getActivity(), R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(LinkAlertDialog linkAlertDialog) {
                            linkAlertDialog.dismiss();
                            // An empty name only shows a toast. The dialog is already closed, so
                            // the user has to tap Save again.
                            if (TextUtils.isEmpty(linkAlertDialog.getInputText())) {
                                showToast(getString(R.string.scene_input_cannot_be_empty));
                            } else {
                                // The name is stored on the presenter before saveAutomation builds
                                // and sends the automation.
                                presenter.upDataAutomationName(linkAlertDialog.getInputText());
                                presenter.saveAutomation();

                                // Records the modify-name event only when the confirmed text
                                // differs from the proposed default.
                                if (!linkAlertDialog.getInputText().equals(finalAutomationName)) {
                                    //埋点
                                    Map<String, String> maps = new HashMap<>();
                                    maps.put("pageName", "automation");
                                    maps.put("pageType", "add");
                                    UTUserTrack.record("#com.aliyun.iot.intelligence##onModifyName", maps);

                                }
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.component_cancel), ContextCompat.getColor(getActivity(), R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(LinkAlertDialog linkAlertDialog) {
                            linkAlertDialog.dismiss();
                        }
                    })
                    .create()
                    .show();

        }

    }

    @Override
    public void getDeviceTsl(String selectedPk, int listPosition) {

    }
}
