/*
 * Base screen for creating or editing an automation. It keeps two lists, conditions or triggers
 * and actions, which the presenter owns and the two adapters display. Adding, editing or choosing
 * an icon opens a child fragment through the activity's fragment manager. Before opening one, the
 * code stores a request code in newIntentType and, for edits, the row in editActionIndex;
 * onNewIntent later reads both to merge the returned TCA into the right list. Every change sets
 * isEdit, which back() uses in edit mode to decide whether to ask before leaving; in create mode
 * it checks whether either list has items.
 */
package com.aliyun.iot.ilop.page.scene.create.automation;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.page.scene.action.ChooseTaskTypeFragment;
import com.aliyun.iot.ilop.page.scene.action.device.DeviceMessageFragment;
import com.aliyun.iot.ilop.page.scene.action.scene.ChooseSceneFragment;
import com.aliyun.iot.ilop.page.scene.action.sms.SendMessageFragment;
import com.aliyun.iot.ilop.page.scene.base.SceneBaseActivity;
import com.aliyun.iot.ilop.page.scene.condition.AddConditionFragment;
import com.aliyun.iot.ilop.page.scene.condition.atmosphere.AtmosphereQualityFragment;
import com.aliyun.iot.ilop.page.scene.condition.device.SelectPropertyChildFragment;
import com.aliyun.iot.ilop.page.scene.condition.device.SelectPropertyValueFragment;
import com.aliyun.iot.ilop.page.scene.condition.time.SetTimePeriodFragment;
import com.aliyun.iot.ilop.page.scene.condition.time.SetTimePointFragment;
import com.aliyun.iot.ilop.page.scene.create.BaseCreateFragment;
import com.aliyun.iot.ilop.page.scene.create.SceneBaseCreateActivity;
import com.aliyun.iot.ilop.page.scene.create.icon.ChoiceIconFragment;
import com.aliyun.iot.ilop.page.scene.data.scene.AtmosphereHumidityAction;
import com.aliyun.iot.ilop.page.scene.data.scene.AtmosphereSunAction;
import com.aliyun.iot.ilop.page.scene.data.scene.AtmosphereTemperatureAction;
import com.aliyun.iot.ilop.page.scene.data.scene.DeviceMessageAction;
import com.aliyun.iot.ilop.page.scene.data.scene.DevicePropertyAction;
import com.aliyun.iot.ilop.page.scene.data.scene.DeviceServiceAction;
import com.aliyun.iot.ilop.page.scene.data.scene.SceneAction;
import com.aliyun.iot.ilop.page.scene.data.scene.SmsAction;
import com.aliyun.iot.ilop.page.scene.data.scene.TCA;
import com.aliyun.iot.ilop.page.scene.data.scene.TimeAction;
import com.aliyun.iot.ilop.page.scene.data.scene.TimePeriodAction;
import com.aliyun.iot.ilop.page.scene.utils.ALog;
import com.aliyun.iot.ilop.page.scene.widget.CreateSceneLinearLayout;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;
import com.aliyun.iot.link.ui.component.LinkBottomDialog;
import com.aliyun.iot.modules.api.intelligence.response.DeviceTslResponse;
import com.aliyun.iot.modules.api.intelligence.response.ThingAbilityWithTslResponse;

import java.util.List;

/**
 * Generic over the presenter contract so subclasses supply their own presenter. Every list read
 * and write goes through the presenter field, and only getTCaConditionOrTriggerList checks it for
 * null, so subclasses must set it before any click handler can run.
 */
public  abstract class AbstractCreateAutomationFragment<T extends CreateAutomationContract.Presenter> extends BaseCreateFragment<T> {
    public static final String TAG="AbstractCreateAutomationFragment";
    /**
     * Set true by an accepted icon pick, by each confirmed delete, by a real change of match mode,
     * and by any non-null bundle that reaches onNewIntent. It is only read by back() when
     * createType is 4.
     */
    public boolean isEdit=false;

    //条件或则触发条件
    public CreateSceneLinearLayout createAutoConditionCSL;
    /**
     * Displays the presenter's condition or trigger list; each change made here to that list is
     * followed by notifyDataSetChanged on this adapter.
     */
    public CreateAtuoConitionOrTriggerAdapter atuoConitionOrTriggerAdapter;

    //执行动作
    public CreateSceneLinearLayout createAutoActionCSL;
    /**
     * Displays the presenter's action list and is refreshed after every delete, add or edit of an
     * action made in this class.
     */
    public CreateAutoActionAdapter autoActionAdapter;
    public T presenter ; //操作层
    /**
     * Filled by initCreateType in onCreateView and passed to every child fragment as
     * CREATE_TYPE_KEY; back() compares it with 4 to choose between its two exit paths.
     */
    public int createType; //创建类型
    /**
     * One index shared by action edits and condition edits. Whichever edit started last sets it,
     * and onNewIntent passes it to editAction or editCondition for request codes 4129 and 4132.
     */
    public int editActionIndex; //当前编辑的动作或条件索引

    /**
     * Assigned in both device-property edit paths before the TSL check, so it is already set when
     * getDeviceTsl is called instead of opening the editor right away.
     */
    public DevicePropertyAction editDeviceAction; //当前要编辑设备动作

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Set before super.onCreateView so the value already exists while the base class builds
        // the view.
        createType=initCreateType(); //初始化创建场景类型
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 初始化创建场景类型
     * @return
     */
    public abstract int initCreateType();


    /**
     * Request code that onFragmentResult matches to recognise the icon picker's answer.
     */
    public static final int CHOICE_ICON_CODE=0x10012; //选择Icon请求Code

    /**
     * Sends the current icon and colour indexes (inherited fields) together with createType to the
     * icon picker, and asks for a result under CHOICE_ICON_CODE.
     */
    public void iconChoice() {
        SceneBaseActivity sceneBaseActivity = (SceneBaseActivity) getActivity();
        Bundle bundle=new Bundle();
        bundle.putInt("SELECT_ICON_INDEX_KEY",selectIconIndex);
        bundle.putInt("SELECT_COLOR_INDEX_KEY",selectColorIndex);
        bundle.putInt("CREATE_TYPE_KEY",createType);
        sceneBaseActivity.mAFragmentManager.addFragmentForResult(ChoiceIconFragment.class,bundle, CHOICE_ICON_CODE);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        // The base class sees every result first; this class then handles only its own request
        // code.
        super.onFragmentResult(requestCode, resultCode, data);
        // Results with any other code, or a cancelled pick, leave the icon and isEdit unchanged.
        if(requestCode==CHOICE_ICON_CODE && resultCode== Activity.RESULT_OK){
            isEdit=true;
            // Counts as an unsaved change, then applies the returned icon and colour indexes under
            // the same keys that iconChoice sent.
            upDataIcon(data.getInt("SELECT_ICON_INDEX_KEY"),
                    data.getInt("SELECT_COLOR_INDEX_KEY"));
        }
    }

    /**
     * Exit handling. With createType 4 the prompt appears only when isEdit is true. With any other
     * type it appears only when either presenter list holds at least one item. In every other case
     * the activity finishes at once.
     */
    public void back() {
        if(createType== 4){//编辑模式
            if(isEdit){
                    // Bottom sheet with three choices: cancel keeps the screen open, "save and
                    // back" validates then saves, and "back" finishes and drops the changes.
                    new LinkBottomDialog.Builder(getActivity())
                            .setTitle(getString(R.string.scene_create_scene_back_title_tips))
                            .setNegativeButton(getString(R.string.component_cancel), new LinkBottomDialog.OnClickListener() {
                                @Override
                                public void onClick(LinkBottomDialog dialog) {
                                    dialog.dismiss();
                                }
                            })
                            .addItem(getString(R.string.scene_create_scene_back_save_back), ContextCompat.getColor(getActivity(),
                                    R.color.color_custom_action), new LinkBottomDialog.OnItemClickListener() {
                                @Override
                                public void onItemClick(LinkBottomDialog dialog, String item, int position) {
                                    dialog.dismiss();
                                    // saveAutomation runs only when saveAndcheck returns non-null.
                                    // On a null return nothing is saved and the screen stays open.
                                    if( presenter.saveAndcheck() != null){
                                        presenter.saveAutomation();
                                    }
                                }
                            })
                            .addItem(getString(R.string.scene_create_scene_back_back), ContextCompat.getColor(getActivity(),
                                    R.color.color_custom_action), new LinkBottomDialog.OnItemClickListener() {
                                @Override
                                public void onItemClick(LinkBottomDialog dialog, String item, int position) {
                                    dialog.dismiss();
                                    // Finishing the activity here drops unsaved edits without any
                                    // further check.
                                    getActivity().finish();
                                }
                            })
                            .setPositiveButtonColor(ContextCompat.getColor(getActivity(), R.color.color_custom_action))
                            .setNegativeButtonColor(ContextCompat.getColor(getActivity(), R.color.color_custom_action))
                            .create().show();

            }else{
                // No changes recorded since the screen opened, so there is nothing to lose and no
                // prompt is shown.
                getActivity().finish();
            }
        }else { //新建模式
            // A null list counts as empty. Example: 0 actions and 1 condition makes the second
            // test true, so the prompt is shown.
            if( (presenter.getTcaActionList() != null && presenter.getTcaActionList().size()>0 )
                    ||(presenter.getTcaConditionOrTriggerList() != null &&  presenter.getTcaConditionOrTriggerList().size()> 0)){
                new LinkBottomDialog.Builder(getActivity())
                        .setTitle(getString(R.string.scene_create_scene_back_title_tips))
                        .setNegativeButton(getString(R.string.component_cancel), new LinkBottomDialog.OnClickListener() {
                            @Override
                            public void onClick(LinkBottomDialog dialog) {
                                dialog.dismiss();
                            }
                        })
                        .addItem(getString(R.string.scene_create_scene_back_save_back), ContextCompat.getColor(getActivity(),
                                R.color.color_custom_action), new LinkBottomDialog.OnItemClickListener() {
                            @Override
                            public void onItemClick(LinkBottomDialog dialog, String item, int position) {
                                dialog.dismiss();
                                // In create mode a successful check leads to editAutoMationName
                                // rather than saveAutomation, so the subclass decides how naming
                                // and saving go on.
                                if( presenter.saveAndcheck() != null){
                                    editAutoMationName();
                                }
                            }
                        })
                        .addItem(getString(R.string.scene_create_scene_back_back), ContextCompat.getColor(getActivity(),
                                R.color.color_custom_action), new LinkBottomDialog.OnItemClickListener() {
                            @Override
                            public void onItemClick(LinkBottomDialog dialog, String item, int position) {
                                dialog.dismiss();
                                getActivity().finish();
                            }
                        })
                        .setPositiveButtonColor(ContextCompat.getColor(getActivity(), R.color.color_custom_action))
                        .setNegativeButtonColor(ContextCompat.getColor(getActivity(), R.color.color_custom_action))
                        .create().show();

            } else{
                getActivity().finish();
            }
        }
    }

    /**
     * 编辑场景名称
     */
    public abstract void editAutoMationName();

    /**
     * 添加新动作
     */
    public void addNewAction() {
        // 4128 tells onNewIntent that the next returned TCA is a new action, to be added or
        // merged.
        newIntentType = 4128;
        SceneBaseActivity sceneBaseActivity= (SceneBaseActivity) getActivity();
        Bundle bundle=new Bundle();
        bundle.putInt("CREATE_TYPE_KEY",createType); //创建场景类型
        // FLOW_TYPE_KEY is 2 for the action flow and 1 for the condition flow, and the same values
        // are used in every method here.
        bundle.putInt("FLOW_TYPE_KEY",2);//动作流程
        sceneBaseActivity.mAFragmentManager.addFragment(ChooseTaskTypeFragment.class,bundle);
    }


    /**
     * 添加新条件
     */
    public  void addNewCondition() {
        Bundle bundle=new Bundle();
        bundle.putInt("CREATE_TYPE_KEY",createType); //创建场景类型
        bundle.putInt("FLOW_TYPE_KEY",1); //条件流程
        // Passes the current match mode read from the presenter, which createModeChenge can change
        // between 65584 and 65585.
        bundle.putInt("CONDITION_TYPE_KEY",presenter.getTCAType());
        // 4130 tells onNewIntent to treat the returned TCA as a new condition.
        newIntentType = 4130;
        SceneBaseActivity sceneBaseActivity= (SceneBaseActivity) getActivity();
        sceneBaseActivity.mAFragmentManager.addFragment(AddConditionFragment.class,bundle);
    }

    /**
     * 删除执行动作
     * @param pos 删除第几个执行动作
     */
    public void delAction(final int pos) {
        // Nothing is removed until the user confirms; pos indexes the presenter's action list as
        // it is when the dialog is answered.
        new LinkAlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.componenet_alert_dialog_title_tips))
                .setMessage(getString(R.string.scene_del_action_tips))
                .setPositiveButton(getString(R.string.component_ok), ContextCompat.getColor(getActivity(),
                        R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LinkAlertDialog dialog) {
                        dialog.dismiss();
                        isEdit=true;
                        // The list is changed by index and then the adapter is notified, so the
                        // row disappears at once.
                        presenter.getTcaActionList().remove(pos);
                        autoActionAdapter.notifyDataSetChanged();
                    }
                })
                .setNegativeButton(getString(R.string.component_cancel), ContextCompat.getColor(getActivity(),
                        R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {

                    @Override
                    public void onClick(LinkAlertDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();

    }

    /**
     * 删除条件 会同时从Activity的触发列表中删除引用
     * @param pos 删除第几个条件或则触发条件
     */
    public void delCondition(final int pos) {
        new LinkAlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.componenet_alert_dialog_title_tips))
                .setMessage(getString(R.string.scene_del_condition_tips))
                .setPositiveButton(getString(R.string.component_ok), ContextCompat.getColor(getActivity(),
                        R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LinkAlertDialog dialog) {
                        dialog.dismiss();
                        isEdit=true;
                        // The item is read before removal so the same object can also be taken out
                        // of the activity's trigger list, which uses equals through
                        // List.remove(Object).
                        TCA tca = presenter.getTcaConditionOrTriggerList().get(pos); //要删除的实体类
                        if(tca != null){
                            //从Activity中移除引用
                            ((SceneBaseCreateActivity)getActivity()).getTriggerList().remove(tca);
                        }
                        // The presenter list is trimmed by index after the activity list, because
                        // the object was needed first.
                        presenter.getTcaConditionOrTriggerList().remove(pos);
                        atuoConitionOrTriggerAdapter .notifyDataSetChanged();
                    }
                })
                .setNegativeButton(getString(R.string.component_cancel), ContextCompat.getColor(getActivity(),
                        R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {

                    @Override
                    public void onClick(LinkAlertDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * 要修改动作实体
     * @param tca 要编辑的实体
     * @param pos tca所在集合中索引
     */
    public void editActionItem(TCA tca,int pos) {
        // The index and request code 4129 are stored first, then the editor is chosen by runtime
        // type. In this instanceof chain the first match wins. A type that matches no branch opens
        // nothing, but the index and code stay set.
        this.editActionIndex=pos;
        newIntentType =4129;
        SceneBaseCreateActivity createActivity= (SceneBaseCreateActivity) getActivity();
        Bundle bundle=new Bundle();
        bundle.putInt("CREATE_TYPE_KEY",createType);
        bundle.putInt("FLOW_TYPE_KEY",2);
        if(tca instanceof DeviceServiceAction){
            DeviceServiceAction editItem= (DeviceServiceAction) tca;
            // property_type 2 goes only with device service actions; no other branch sets this
            // key.
            bundle.putInt("property_type", 2);
            bundle.putParcelable("TCA_DATA_KEY",editItem);
            createActivity.mAFragmentManager.addFragment(SelectPropertyChildFragment.class,bundle);
        }else if(tca instanceof DevicePropertyAction) { //设备属性动作编辑，获取当前要编辑的动作信息
            DevicePropertyAction editItem= (DevicePropertyAction) tca;
            // Looks up cached TSL data for the device with flow 2. If it is cached, the value
            // editor opens at once; if not, getDeviceTsl is asked to load it.
            ThingAbilityWithTslResponse response = createActivity.findThingAbilityWithTsl(editItem.getIotId(), 2);
            editDeviceAction =editItem;
            if(response != null && response.getDeviceTslResponse() != null){
                editDevicePropertyAction(response, editItem);
            }else{
                getDeviceTsl(editItem.getIotId(), 2);
            }
        }else if(tca instanceof SceneAction){
            SceneAction editItem= (SceneAction) tca;
            bundle.putParcelable("TCA_DATA_KEY", editItem);
            createActivity.mAFragmentManager.addFragment(ChooseSceneFragment.class,bundle);
        }else if(tca instanceof SmsAction){ //短信动作
            SmsAction editItem= (SmsAction) tca;
            bundle.putParcelable("TCA_DATA_KEY", editItem);
            createActivity.mAFragmentManager.addFragment(SendMessageFragment.class,bundle);
        } else if(tca instanceof DeviceMessageAction){ //设备消息推送动作
            DeviceMessageAction editItem= (DeviceMessageAction) tca;
            bundle.putParcelable("TCA_DATA_KEY", editItem);
            createActivity.mAFragmentManager.addFragment(DeviceMessageFragment.class,bundle);
        }
    }

    /**
     * 要修改条件实体
     * @param tca 要编辑的实体
     * @param pos tca所在集合中 对应的索引
     */
    public void editConditionItem(TCA tca,int pos) {
        // Same pattern as editActionItem, with request code 4132; CONDITION_TYPE_KEY tells the
        // child whether it edits a condition or a trigger.
        this.editActionIndex=pos;
        newIntentType =4132;
        SceneBaseCreateActivity createActivity=(SceneBaseCreateActivity) getActivity();
        Bundle bundle=new Bundle();
        bundle.putInt("CREATE_TYPE_KEY",createType);
        bundle.putInt("CONDITION_TYPE_KEY",presenter.getTCAType());//条件还是触发器

        if(tca instanceof DevicePropertyAction){
            DevicePropertyAction editItem= (DevicePropertyAction) tca;
            ThingAbilityWithTslResponse response = createActivity.findThingAbilityWithTsl(editItem.getIotId(), 1);
            editDeviceAction =editItem;
            if(response != null && response.getDeviceTslResponse() != null){
                editDevicePropertyCondition(response, editItem);
            }else{
                getDeviceTsl(editItem.getIotId(), 1);
            }
        }else if(tca instanceof TimePeriodAction){ //设置时段
            TimePeriodAction editItem= (TimePeriodAction) tca;
            bundle.putParcelable("TCA_DATA_KEY", editItem);
            createActivity.mAFragmentManager.addFragment(SetTimePeriodFragment.class,bundle);
        }else if(tca instanceof TimeAction){ //设置时间点
            TimeAction editItem= (TimeAction) tca;
            bundle.putParcelable("TCA_DATA_KEY",editItem);
            createActivity.mAFragmentManager.addFragment(SetTimePointFragment.class,bundle);
        }else if(tca instanceof AtmosphereSunAction){ //阳光
            AtmosphereSunAction editItem= (AtmosphereSunAction) tca;
            // One fragment edits all three weather types, and atmosphereType picks which: 0 in the
            // sun branch, 1 for temperature, 2 for humidity.
            bundle.putInt("atmosphereType",0);
            bundle.putParcelable("TCA_DATA_KEY", editItem);
            createActivity.mAFragmentManager.addFragment(AtmosphereQualityFragment.class,bundle);
        }else if(tca instanceof AtmosphereHumidityAction) { //湿度
            AtmosphereHumidityAction editItem= (AtmosphereHumidityAction) tca;
            bundle.putInt("atmosphereType",2);
            bundle.putParcelable("TCA_DATA_KEY", editItem);
            createActivity.mAFragmentManager.addFragment(AtmosphereQualityFragment.class,bundle);
        }else if(tca instanceof AtmosphereTemperatureAction) { //温度
            AtmosphereTemperatureAction editItem= (AtmosphereTemperatureAction) tca;
            bundle.putInt("atmosphereType",1);
            bundle.putParcelable("TCA_DATA_KEY", editItem);
            createActivity.mAFragmentManager.addFragment(AtmosphereQualityFragment.class,bundle);
        }
    }

    /**
     * 获取 设备物模型
     * @param iotId 设备iotId
     * @param flowType 来源是条件还是动作
     */
    public abstract void getDeviceTsl(String iotId, int flowType);



    /**
     * ActionType 执行动作为设备属性时,编辑当前动作，设置属性值
     * @param item
     */
    public void editDevicePropertyAction(ThingAbilityWithTslResponse response,DevicePropertyAction item) {
        // Searches the TSL properties in order and keeps the first whose identifier equals the
        // item's. Example: properties [A, B, C] with item identifier B stops at B, and C is never
        // checked.
        SceneBaseCreateActivity createActivity= (SceneBaseCreateActivity) getActivity();
        DeviceTslResponse.Property choiceProperty =null;
        if (response != null && response.getDeviceTslResponse() != null) {
            outFor:
            for (DeviceTslResponse.Property property : response.getDeviceTslResponse().getProperties()) {
                // Calls equals on the property's identifier, so every property in the list must
                // have a non-null identifier.
                if (property.getIdentifier().equals(item.getIdentifier())) {
                    choiceProperty = property;
                    break outFor;
                }
            }
        }
        if(choiceProperty != null){
            // Adds to the arguments that newInstance created: create type, action flow 2, and the
            // item being edited, so the child starts from the existing value.
            SelectPropertyValueFragment fragment= SelectPropertyValueFragment.newInstance(null,choiceProperty);
            Bundle fragmentArguments = fragment.getArguments();
            fragmentArguments.putInt("CREATE_TYPE_KEY",createType);
            fragmentArguments.putInt("FLOW_TYPE_KEY",2);
            fragmentArguments.putParcelable("TCA_DATA_KEY",item);
            createActivity.mAFragmentManager.addFragment(fragment);
        }else {
            // With no match nothing opens and the failure is only logged, while newIntentType
            // remains 4129 from editActionItem.
            ALog.e(TAG,"创建场景 choiceProperty=null");
        }
    }


    /**
     * ConditionType 条件为设备属性、设备事件时，点击Item编辑设备属性值、设备事件值
     * @param item
     */
    public  void editDevicePropertyCondition(ThingAbilityWithTslResponse response,DevicePropertyAction item) {
        // Condition version of the property search: if no property matches, it goes on to look
        // through event output parameters, and it also sends the condition mode to the editor.
        SceneBaseCreateActivity createActivity= (SceneBaseCreateActivity) getActivity();
        DeviceTslResponse.Property choiceProperty =null;
        if (response != null && response.getDeviceTslResponse() != null) {
            outFor:
            for (DeviceTslResponse.Property property : response.getDeviceTslResponse().getProperties()) {
                if (property.getIdentifier().equals(item.getIdentifier())) {
                    choiceProperty = property;
                    break outFor;
                }
            }
        }
        // If no property matches, event output parameters are searched: each output parameter
        // of each event is compared with the item's identifier, and the first equal one is chosen.
        if (choiceProperty == null) {
            if (response != null && response.getDeviceTslResponse() != null) {
                outFor:
                for (DeviceTslResponse.EventAttribute eventAttribute : response.getDeviceTslResponse().getEvents()) {
                    // Events that are null or have no output data are skipped.
                    if(eventAttribute !=null && eventAttribute.getOutputData() !=null &&
                            !eventAttribute.getOutputData().isEmpty()){
                        for (DeviceTslResponse.Property output : eventAttribute.getOutputData()) {
                        // Output parameters with a null identifier are skipped, and the labelled
                        // break stops both loops at the first match.
                        if(output.getIdentifier() !=null && output.getIdentifier().equals(item.getIdentifier()) ){
                            if(!eventAttribute.getOutputData().isEmpty()){
                                choiceProperty = output;
                                break outFor;
                            }
                        }
                        }
                    }
                }
            }
        }
        // Same hand-off as for actions, but with flow 1 and the current CONDITION_TYPE_KEY.
        if(choiceProperty != null){
            SelectPropertyValueFragment fragment= SelectPropertyValueFragment.newInstance(null,choiceProperty);
            Bundle fragmentArguments = fragment.getArguments();
            fragmentArguments.putInt("CREATE_TYPE_KEY",createType);
            fragmentArguments.putInt("FLOW_TYPE_KEY",1);
            fragmentArguments.putInt("CONDITION_TYPE_KEY",presenter.getTCAType());
            fragmentArguments.putParcelable("TCA_DATA_KEY",item);
            createActivity.mAFragmentManager.addFragment(fragment);
        }else {
            ALog.e(TAG,"创建场景 choiceProperty=null");
        }
    }


    //切换条件匹配模式：满足所有条件或满足任意条件
    public void createModeChenge() {
        // Two choices set the match mode. Picking the mode already in force does nothing, so
        // isEdit and the title stay unchanged.
        new LinkBottomDialog.Builder(getActivity())
                .setNegativeButton(getString(R.string.component_cancel), new LinkBottomDialog.OnClickListener() {
                    @Override
                    public void onClick(LinkBottomDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .setTitle(getString(R.string.scene_create_choice_tca_name))
                .addItem(getString(R.string.scene_create_top_title_name_all_condition), AApplication.getInstance().getResources().getColor(R.color.color_custom_action),
                        new LinkBottomDialog.OnItemClickListener() {
                            @Override
                            public void onItemClick(LinkBottomDialog dialog, String item, int position) {
                                dialog.dismiss();
                                // 65584 is the value this handler stores for the all-conditions
                                // item; the card title is then set to the same string, so label
                                // and mode stay in step.
                                if(presenter.getTCAType() !=65584){
                                    isEdit=true;
                                    presenter.upDataTCAType(65584);
                                    String name =getString(R.string.scene_create_top_title_name_all_condition);
                                    createAutoConditionCSL.setTitle(name);
                                }
                            }
                        })
                .addItem(getString(R.string.scene_create_top_title_name_any_condition), ContextCompat.getColor(getActivity(),
                        R.color.color_custom_action), new LinkBottomDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(LinkBottomDialog dialog, String item, int position) {
                        dialog.dismiss();
                        // 65585 is stored for the any-condition item, with the matching title.
                        if(presenter.getTCAType() !=65585){
                            isEdit=true;
                            presenter.upDataTCAType(65585);
                            String name = getString(R.string.scene_create_top_title_name_any_condition);
                            createAutoConditionCSL.setTitle(name);
                        }
                    }
                })
                .setPositiveButtonColor(ContextCompat.getColor(getActivity(), R.color.color_custom_action))
                .setNegativeButtonColor(ContextCompat.getColor(getActivity(), R.color.color_custom_action))
                .create().show();
    }

    @Override
    public void onNewIntent(Bundle bundle) {
        super.onNewIntent(bundle);
        // A null bundle is ignored. Any non-null bundle sets isEdit, even if newIntentType matches
        // none of the four branches below.
        if(bundle != null){ //子页面回传数据
            isEdit=true;
            // New-condition result. A device property already in the list (by equals) is not added
            // to the presenter again, but addTCAItem(0, data) on the activity is called either
            // way.
            if ( newIntentType ==  4130) { //添加新条件回传数据
                TCA data = (TCA) bundle.getParcelable("TCA_DATA_KEY");
                if(data instanceof DevicePropertyAction ){
                    DevicePropertyAction propertyAction= (DevicePropertyAction) data;
                    // contains uses equals, so an equal device property that a child returns again
                    // does not create a second row.
                    if(presenter.getTcaConditionOrTriggerList().contains(propertyAction)){
                        ALog.d(TAG,"data contains list");
                    }else{
                        presenter.addConditionOrTrigger(data);
                    }
                    SceneBaseCreateActivity createActivity= (SceneBaseCreateActivity) getActivity();
                    createActivity.addTCAItem(0,data);
                }else {
                    presenter.addConditionOrTrigger(data);
                    SceneBaseCreateActivity createActivity= (SceneBaseCreateActivity) getActivity();
                    createActivity.addTCAItem(0,data);
                }
                // Adapter refreshed once after whichever branch ran.
                atuoConitionOrTriggerAdapter.notifyDataSetChanged();
            }else if(newIntentType ==  4132 ){ //编辑条件回传数据
                TCA data = (TCA) bundle.getParcelable("TCA_DATA_KEY");

                // Replaces the condition at the index saved by editConditionItem.
                presenter.editCondition(data,editActionIndex);
                atuoConitionOrTriggerAdapter.notifyDataSetChanged();
            }else if(newIntentType ==  4128){//添加新动作回传数据
                TCA data = (TCA) bundle.getParcelable("TCA_DATA_KEY");
                if(data instanceof DevicePropertyAction){
                    DevicePropertyAction action = (DevicePropertyAction)data;
                    // Device property and scene actions are merged by equals: an equal item is
                    // replaced in place instead of being added again. Example: list [a, b] and a
                    // result equal to b gives index 1, so editAction(result, 1) runs.
                    int i = presenter.getTcaActionList().indexOf(action);
                    if(i != -1){
                        ALog.d(TAG,"data contains list pos->"+i);
                        presenter.editAction(action,i);
                    }else{
                        presenter.addTcaAction(data);
                    }
                }else if(data instanceof SceneAction){
                    SceneAction action = (SceneAction)data;
                    int i = presenter.getTcaActionList().indexOf(action);
                    if(i != -1){
                        ALog.d(TAG,"data contains list pos->"+i);
                        presenter.editAction(action,i);
                    }else{
                        presenter.addTcaAction(action);
                    }
                }else {
                    // Other action types are always appended, so returning the same one twice
                    // gives two rows.
                    presenter.addTcaAction(data);
                }
                autoActionAdapter.notifyDataSetChanged();
            }else if(newIntentType ==  4129){//编辑动作回传数据
                TCA data = (TCA) bundle.getParcelable("TCA_DATA_KEY");
                // Overwrites the action at the index saved by editActionItem.
                presenter.editAction(data,editActionIndex);
                autoActionAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Default notice when a sunrise/sunset condition and a time condition are chosen together.
     */
    public void defaultConditionExclusion() {
        // Shows a toast with the fixed message for the sun and time exclusion.
        showToast(getString(R.string.scene_condition_sun_and_time_exclusion));
    }

    /**
     * Returns null when no presenter is set yet, so callers must check for null before using the
     * result.
     */
    public List<TCA> getTCaConditionOrTriggerList(){
        if(presenter !=null){
            return presenter.getTcaConditionOrTriggerList();
        }else{
            return null;
        }

    }
}
