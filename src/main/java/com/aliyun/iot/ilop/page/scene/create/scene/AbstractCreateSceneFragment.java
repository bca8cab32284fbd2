/*
 * Shared base for screens that build a scene's action list, shown through actionAdapter from the
 * presenter's TCA list, with child fragments opened to add an action, edit one or pick an icon.
 * Before opening a child screen it records newIntentType (4128 for add, 4129 for edit) and, for
 * edits, editActionIndex. When the child returns through onNewIntent, those fields decide whether
 * the returned TCA is appended or merged into the entry at that index. Subclasses supply the
 * create type read in onCreateView, the TSL fetch and the rename step. isEdit turns true on any
 * change and steers the leave dialog in back().
 */
package com.aliyun.iot.ilop.page.scene.create.scene;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.aliyun.iot.ilop.page.scene.action.ChooseTaskTypeFragment;
import com.aliyun.iot.ilop.page.scene.action.auto.ChooseAutoSwitchFragment;
import com.aliyun.iot.ilop.page.scene.base.SceneBaseActivity;
import com.aliyun.iot.ilop.page.scene.condition.device.SelectPropertyChildFragment;
import com.aliyun.iot.ilop.page.scene.condition.device.SelectPropertyValueFragment;
import com.aliyun.iot.ilop.page.scene.create.BaseCreateFragment;
import com.aliyun.iot.ilop.page.scene.create.SceneBaseCreateActivity;
import com.aliyun.iot.ilop.page.scene.create.icon.ChoiceIconFragment;
import com.aliyun.iot.ilop.page.scene.data.scene.DevicePropertyAction;
import com.aliyun.iot.ilop.page.scene.data.scene.DeviceServiceAction;
import com.aliyun.iot.ilop.page.scene.data.scene.SceneAction;
import com.aliyun.iot.ilop.page.scene.data.scene.TCA;
import com.aliyun.iot.ilop.page.scene.utils.ALog;
import com.aliyun.iot.ilop.page.scene.widget.CreateSceneLinearLayout;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;
import com.aliyun.iot.link.ui.component.LinkBottomDialog;
import com.aliyun.iot.modules.api.intelligence.response.DeviceTslResponse;
import com.aliyun.iot.modules.api.intelligence.response.IntelligenceInfo;
import com.aliyun.iot.modules.api.intelligence.response.ThingAbilityWithTslResponse;

/**
 * 创建新智能公用的Fragment
 */
public abstract class AbstractCreateSceneFragment<T extends CreateSceneContract.Presenter> extends BaseCreateFragment<T> {
    public static final String TAG = "AbstractCreateSceneFragment";

    /**
     * The list view and its adapter; every change this class makes to presenter.getTcaList() is
     * followed by actionAdapter.notifyDataSetChanged() so the rows stay in step.
     */
    public CreateSceneLinearLayout createSceneActionCSL;
    public CreateSceneActionAdapter actionAdapter;

    /**
     * Set once from initCreateType() and passed as CREATE_TYPE_KEY to each child screen; the value
     * 3 selects the edit-aware branch of back().
     */
    public int createType;

    public View createSceneTopIconView;

    /**
     * Not assigned in this class, so a subclass must set it before back, delAction, editActionItem
     * results or onNewIntent run, since all of them dereference it.
     */
    public T presenter;

    /**
     * Becomes true after a delete, an icon change or any returned child data; back() reads it only
     * when createType is 3.
     */
    public boolean isEdit = false;

    /**
     * 编辑设备属性TCA
     */
    public DevicePropertyAction editDeviceAction;
    /**
     * 编辑action 在列表中的索引
     */
    public int editActionIndex;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Resolved before the base view is built, so createType is ready for every later method of
        // this fragment.
        createType = initCreateType();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public abstract int initCreateType();

    /**
     * Marks the pending result as an add so onNewIntent appends it, then opens the task-type
     * chooser; the host activity must be a SceneBaseActivity or the cast fails.
     */
    public void addNewAction() {
        newIntentType = 4128;
        SceneBaseActivity mActivity = (SceneBaseActivity) getActivity();
        Bundle bundle = new Bundle();
        bundle.putInt("CREATE_TYPE_KEY", createType);
        bundle.putInt("FLOW_TYPE_KEY", 2); //流程变量
        mActivity.mAFragmentManager.addFragment(ChooseTaskTypeFragment.class, bundle);
    }

    public void back() {

        // With no edits the screen just closes; with edits a bottom sheet offers cancel, save
        // through presenter.saveScene(), or leave without saving.
        if (createType == 3) {//智能
            if (isEdit) {
                new LinkBottomDialog.Builder(getActivity())
                        .setTitle(getString(R.string.scene_create_scene_back_title_tips))
                        .setNegativeButton(getString(R.string.component_cancel), new LinkBottomDialog.OnClickListener() {
                            @Override
                            public void onClick(LinkBottomDialog dialog) {
                                dialog.dismiss();
                            }
                        })
                        .addItem(getString(R.string.scene_create_scene_back_save_back), ContextCompat.getColor(getActivity(), R.color.color_custom_action), new LinkBottomDialog.OnItemClickListener() {
                            @Override
                            public void onItemClick(LinkBottomDialog dialog, String text, int position) {
                                dialog.dismiss();
                                presenter.saveScene();
                            }
                        })
                        .addItem(getString(R.string.scene_create_scene_back_back), ContextCompat.getColor(getActivity(), R.color.color_custom_action), new LinkBottomDialog.OnItemClickListener() {
                            @Override
                            public void onItemClick(LinkBottomDialog dialog, String text, int position) {
                                dialog.dismiss();
                                getActivity().finish();
                            }
                        })
                        .setPositiveButtonColor(ContextCompat.getColor(getActivity(), R.color.color_custom_action))
                        .setNegativeButtonColor(ContextCompat.getColor(getActivity(), R.color.color_custom_action))
                        .create()
                        .show();

            } else {
                getActivity().finish();
            }
        } else {
            // For other create types an absent or empty action list leaves at once, since there is
            // nothing to lose.
            if (presenter.getTcaList() == null || presenter.getTcaList().size() <= 0) {
                getActivity().finish();
            } else {
                new LinkBottomDialog.Builder(getActivity())
                        .setTitle(getString(R.string.scene_create_scene_back_title_tips))
                        .setNegativeButton(getString(R.string.component_cancel), new LinkBottomDialog.OnClickListener() {
                            @Override
                            public void onClick(LinkBottomDialog dialog) {
                                dialog.dismiss();
                            }
                        })
                        .addItem(getString(R.string.scene_create_scene_back_save_back), ContextCompat.getColor(getActivity(), R.color.color_custom_action), new LinkBottomDialog.OnItemClickListener() {
                            @Override
                            public void onItemClick(LinkBottomDialog dialog, String text, int position) {
                                dialog.dismiss();
                                // saveAndcheck returns null after showing a toast when the list is
                                // empty or an action is invalid, so the sheet only closes and the
                                // user stays here; a non-null rule moves on to naming.
                                IntelligenceInfo info = presenter.saveAndcheck();
                                if (info != null) {
                                    editSceneName();
                                }
                            }
                        })
                        .addItem(getString(R.string.scene_create_scene_back_back), ContextCompat.getColor(getActivity(), R.color.color_custom_action), new LinkBottomDialog.OnItemClickListener() {
                            @Override
                            public void onItemClick(LinkBottomDialog dialog, String text, int position) {
                                dialog.dismiss();
                                getActivity().finish();
                            }
                        })
                        .setPositiveButtonColor(ContextCompat.getColor(getActivity(), R.color.color_custom_action))
                        .setNegativeButtonColor(ContextCompat.getColor(getActivity(), R.color.color_custom_action))
                        .create()
                        .show();
            }
        }
    }

    public abstract void editSceneName();

    /**
     * Removal happens only after the user confirms; position indexes presenter.getTcaList() in the
     * order the adapter shows it.
     */
    public void delAction(int position) {
        new LinkAlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.componenet_alert_dialog_title_tips))
                .setMessage(getString(R.string.scene_del_action_tips))
                .setPositiveButton(getString(R.string.component_ok), ContextCompat.getColor(getActivity(), R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LinkAlertDialog dialog) {
                        dialog.dismiss();
                        // A delete counts as an edit so back() asks before leaving.
                        isEdit = true;
                        presenter.getTcaList().remove(position);
                        actionAdapter.notifyDataSetChanged();
                    }
                })
                .setNegativeButton(getString(R.string.component_cancel), ContextCompat.getColor(getActivity(), R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LinkAlertDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * Remembers the row index and marks the pending result as an edit, then opens the editor that
     * matches the action's type.
     */
    public void editActionItem(final TCA tcaData, int position) {
        editActionIndex = position;
        newIntentType = 4129;
        SceneBaseCreateActivity mActivity = (SceneBaseCreateActivity) getActivity();
        final Bundle bundle = new Bundle();
        bundle.putInt("CREATE_TYPE_KEY", createType);
        bundle.putInt("FLOW_TYPE_KEY", 2); //流程变量
        if (tcaData instanceof DeviceServiceAction) {
            DeviceServiceAction deviceServiceAction = (DeviceServiceAction) tcaData;
            // Service actions go straight to the child property screen with property_type 2 and
            // the action itself as TCA_DATA_KEY.
            bundle.putInt("property_type", 2);
            bundle.putParcelable("TCA_DATA_KEY", deviceServiceAction);
            mActivity.mAFragmentManager.addFragment(SelectPropertyChildFragment.class, bundle);
        } else if (tcaData instanceof DevicePropertyAction) {
            // Property actions need the device TSL to find the property definition; a TSL cached
            // in the activity is used when present, otherwise loading is shown and the subclass
            // fetches it by iotId, with the action kept in editDeviceAction meanwhile.
            editDeviceAction = (DevicePropertyAction) tcaData;
            ThingAbilityWithTslResponse mTsl = mActivity.findThingAbilityWithTsl(editDeviceAction.getIotId(), 2);
            if (mTsl == null || mTsl.getDeviceTslResponse() == null) {
                showLoading();
                getDeviceTsl(editDeviceAction.getIotId());
            } else {
                editDeviceProperAction(mTsl, mActivity);
            }
        } else if (tcaData instanceof SceneAction) {
            // Scene actions open the automation switch chooser seeded with the current action.
            SceneAction sceneAction = (SceneAction) tcaData;
            bundle.putParcelable("TCA_DATA_KEY", sceneAction);
            mActivity.mAFragmentManager.addFragment(ChooseAutoSwitchFragment.class, bundle);
        }
    }

    /**
     * 根据从服务端获取的TSL实体数据，编辑设备属性
     */
    public void editDeviceProperAction(ThingAbilityWithTslResponse mTslResponse, SceneBaseCreateActivity mActivity) {
        // Looks up the property by identifier and property type of editDeviceAction, so that field
        // must be set first; when no match is found only a log line is written and no screen
        // opens.
        DeviceTslResponse.Property choiceProperty = findDeviceTSLProperty(editDeviceAction.getIdentifier(), editDeviceAction.getPropertyType(), mTslResponse);
        if (choiceProperty != null) {
            SelectPropertyValueFragment mPropertyValueFragment = SelectPropertyValueFragment.newInstance(null, choiceProperty);
            // The arguments created by newInstance are extended in place so the value screen also
            // gets the create type, flow type and the action being edited.
            Bundle bundle = mPropertyValueFragment.getArguments();
            bundle.putInt("CREATE_TYPE_KEY", createType);
            bundle.putInt("FLOW_TYPE_KEY", 2); //流程变量
            bundle.putParcelable("TCA_DATA_KEY", editDeviceAction);
            mActivity.mAFragmentManager.addFragment(mPropertyValueFragment);
        } else {
            ALog.e(TAG, "choiceProperty=null");
        }
    }

    public abstract void getDeviceTsl(String iotId);

    /**
     * Opens the icon chooser for a result under request code 1 with the current icon and color
     * indices, which onFragmentResult matches.
     */
    public void iconChoice() {
        SceneBaseActivity mActivity = (SceneBaseActivity) getActivity();
        Bundle bundle = new Bundle();
        bundle.putInt("SELECT_ICON_INDEX_KEY", selectIconIndex);
        bundle.putInt("SELECT_COLOR_INDEX_KEY", selectColorIndex);
        bundle.putInt("CREATE_TYPE_KEY", createType);
        mActivity.mAFragmentManager.addFragmentForResult(ChoiceIconFragment.class, bundle, 1);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only request code 1 with resultCode -1 applies the returned icon and color indices and
        // marks the scene edited; any other result is ignored.
        if (requestCode == 1) {
            getActivity();
            if (resultCode == -1) {
                int selectIconIndex = data.getInt("SELECT_ICON_INDEX_KEY");
                int selectColorIndex = data.getInt("SELECT_COLOR_INDEX_KEY");
                isEdit = true;
                upDataIcon(selectIconIndex, selectColorIndex);
            }
        }
    }

    @Override
    public void onNewIntent(Bundle data) {
        super.onNewIntent(data);
        // Null data leaves the list and isEdit untouched; any non-null data marks the scene edited
        // even if nothing in the list changes.
        if (data != null) {
            isEdit = true;
            if (newIntentType == 4128) {//add
                TCA action = data.getParcelable("TCA_DATA_KEY");
                // A property action already in the list by equals is not added a second time,
                // though the adapter is still refreshed.
                if (action instanceof DevicePropertyAction) {
                    DevicePropertyAction actionData = (DevicePropertyAction) action;
                    if (presenter.getTcaList().contains(actionData)) {
                        ALog.d(TAG, "data contains list");
                    } else {
                        presenter.addDeviceAction(actionData);
                    }
                    actionAdapter.notifyDataSetChanged();
                } else if (action instanceof SceneAction) {
                    SceneAction actionData = (SceneAction) action;
                    // A scene action already present is merged into the existing entry at its
                    // indexOf position, so choosing the same automation again updates its switch
                    // type instead of adding a duplicate row.
                    if (presenter.getTcaList().contains(actionData)) {
                        ALog.d(TAG, "data contains list");
                        int pos = presenter.getTcaList().indexOf(actionData);
                        ALog.d(TAG, "pos->" + pos);
                        presenter.editAction(actionData, pos);
                    } else {
                        presenter.addDeviceAction(actionData);
                    }
                    actionAdapter.notifyDataSetChanged();
                }
            } else if (newIntentType == 4129) {//edit
                // Merges the returned action into the row saved by editActionItem in
                // editActionIndex.
                TCA action = data.getParcelable("TCA_DATA_KEY");
                presenter.editAction(action, editActionIndex);
                actionAdapter.notifyDataSetChanged();
            }
        }
    }
}
