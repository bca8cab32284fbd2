/*
 * Edits the task list of the mesh scene bound to one switch key, then saves it locally or saves it
 * and sends it to devices. onCreate reads the key's identify, switch number and scene number from
 * a JSON intent extra and stores them in the MeshScenesLocalDataManage singleton. It then asks the
 * presenter for the scene detail, and the presenter answers through the MeshScenesContract.View
 * callbacks. Those callbacks rebuild the shared meshScenesTaskData list in place and refresh the
 * adapter. Each rebuild puts a title row (key -1001) first, and once a scene is loaded a tips row
 * (key -1002) second, so real tasks start at index 2. Adapter callbacks record the edited task in
 * currentClickTaskPositon, which later dialog and activity results read to know which task to
 * change.
 */
package com.aliyun.iot.ilop.page.device.mesh.scene.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.SwitchManager;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.mesh.MeshScenesLocalDataManage;
import com.aliyun.iot.ilop.page.device.mesh.data.CategoryData;
import com.aliyun.iot.ilop.page.device.mesh.data.JSModel;
import com.aliyun.iot.ilop.page.device.mesh.data.MeshScenesData;
import com.aliyun.iot.ilop.page.device.mesh.data.MeshScenesDeviceData;
import com.aliyun.iot.ilop.page.device.mesh.data.MeshScenesTaskData;
import com.aliyun.iot.ilop.page.device.mesh.data.MeshScenesTaskProperData;
import com.aliyun.iot.ilop.page.device.mesh.data.SceneUpdateMessage;
import com.aliyun.iot.ilop.page.device.mesh.data.SendResultBean;
import com.aliyun.iot.ilop.page.device.mesh.scene.category.SelectCategoryActivity;
import com.aliyun.iot.ilop.page.device.mesh.scene.create.CreateMeshScenesActivity;
import com.aliyun.iot.ilop.page.device.mesh.scene.property.EditDevicePropertyDialog;
import com.aliyun.iot.ilop.page.device.mesh.scene.send.SendIngActivity;
import com.aliyun.iot.ilop.page.device.mesh.scene.send.dialog.PreSendTaskToDeviceDialog;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;
import com.aliyun.iot.link.ui.component.LinkBottomDialog;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.link.ui.component.LoadingCompact;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;
import com.aliyun.iot.meshscene.bean.DataSpecsBean;
import com.aliyun.iot.meshscene.bean.DataSpecsListBean;
import com.aliyun.iot.meshscene.bean.TaskTaskactionBean;
import com.aliyun.iot.meshscene.bone.MeshBoneMessageHelper;
import com.aliyun.iot.utils.UserHomeCachHelper;

import de.greenrobot.event.EventBus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the View for MeshScenesPresenter and as the listener of EditDevicePropertyDialog,
 * whose confirmed property list arrives in sureProperty.
 */
public class MeshScenesActivity extends BaseActivity implements MeshScenesContract.View, EditDevicePropertyDialog.OnDialogButtonClickListener{

    /**
     * Empty when no scene is bound to the key. onCreate reads it from the extra's sightId only
     * when sceneNumber is nonzero, and the Complete button checks it to choose between saving and
     * simply closing.
     */
    public String sceneId;
    /**
     * Zero means the key has no scene; it defaults to 0 when the JSON extra lacks the field.
     */
    public Integer sceneNumber;
    public String identify;
    /**
     * Defaults to 0 when the JSON extra lacks it, and is shown in the title.
     */
    public Integer switchNumber;

    public MeshScenesData meshScenesData;
    public RecyclerView meshScenesRV;
    public MeshScenesContract.Presenter presenter;
    /**
     * Index into meshScenesTaskData of the task being edited. Adapter callbacks set it before a
     * dialog or child screen opens, and sureProperty and onActivityResult read it when the result
     * comes back.
     */
    public int currentClickTaskPositon;
    public MeshScenesAdapter scenesAdapter;
    public EditDevicePropertyDialog editDevicePropertyDialog;
    public UINavigationBar topbar;

    /**
     * Backing list shared with meshScenesData and the adapter. It is cleared and refilled in
     * place, so this final reference stays the same for the life of the screen.
     */
    public final List<MeshScenesTaskData> meshScenesTaskData = new ArrayList<>();

    /**
     * Counts only real tasks; addTaskImp adds 2 for the title and tips rows, so the list stops
     * growing at 7 rows.
     */
    public static final int TASK_LIMIT_COUNT = 5;//最多5个任务

    /**
     * String values for a switch's on and off state, kept only in source.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SwitchType {

        String OPEN = "1";

        String CLOSE = "0";
    }

    private static final String SCENE_ID = "sceneID";
    private static final String BUTTON_ID = "buttonId";
    private static final String BUTTON_NAME = "buttonName";

    /**
     * Set once the user agrees to edit a scene that is in use, so later edits skip that warning;
     * onActivityResult resets it when another scene is picked.
     */
    public boolean isNoShowUsed = false;//是否不再显示修改提示

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mesh_scenes_layout);
        setAppBarColorWhite();
        // The named methods receive events of the given types; onDestroy unregisters both.
        EventBus.getDefault().register(this, "onFinishEvent", SendResultBean.class);
        EventBus.getDefault().register(this, "updateSceneMessage", SceneUpdateMessage.class);
        topbar = findViewById(R.id.top_bar);
        meshScenesRV = findViewById(R.id.mesh_scenes_rv);
        // The nav bar's back arrow takes the same path as the system back key, through the save
        // prompt.
        this.topbar.setNavigationBackAction(view -> back());
        Intent intent = getIntent();
        String data = intent.getStringExtra("data");
        Log.i("MeshScenesTag","onCreate: "+data);
        // Without the extra, identify, switchNumber and sceneNumber stay null, which is why the
        // title below falls back to 0.
        if (!TextUtils.isEmpty(data)) {
            JSONObject jsonObject = JSON.parseObject(data);
            if (jsonObject != null) {
                if (jsonObject.containsKey("identify")) {
                    identify = jsonObject.getString("identify");
                }
                if (jsonObject.containsKey("switchNumber")) {
                    switchNumber = jsonObject.getInteger("switchNumber");
                } else {
                    switchNumber = 0;
                }
                if (jsonObject.containsKey("sceneNumber")) {
                    sceneNumber = jsonObject.getInteger("sceneNumber");
                }else{
                    sceneNumber = 0;
                }
                // A scene id is read only when a scene number is set; otherwise an empty id marks
                // the key as having no scene.
                if (sceneNumber != 0){
                    sceneId = jsonObject.getString("sightId");
                }else {
                    sceneId = "";
                }

                // The JSModel stored in the singleton is read back by saveComplete when it reports
                // the saved scene for this key.
                JSModel jsModel = new JSModel();
                jsModel.setSwitchNumber(switchNumber==null?0:switchNumber);
                jsModel.setSceneNumber(sceneNumber);
                jsModel.setIdentify(identify);
                MeshScenesLocalDataManage.getInstance().setJsModel(jsModel);
            }
        }

        this.topbar.setTitle(String.format(getString(R.string.mesh_scenes_key_title_name), switchNumber==null?0:switchNumber));
        meshScenesData = new MeshScenesData();
        // initView must run before initViewData and the detail query, because it creates the
        // presenter and the list the adapter is bound to.
        initView();//初始化数据源，默认任务
        this.topbar.addItem(new UINavigationBar.UIBarButtonItem(AApplication.getInstance().getString(R.string.account_complete),
                v -> {
                    ALog.d("MeshScenes", "save");
                    // With no scene bound there is nothing to save, so the key is reported with
                    // scene number 0 and an empty id and name before the screen closes.
                    if (TextUtils.isEmpty(sceneId)){
                        MeshBoneMessageHelper.getHelper().sendSceneUpdateMessage(identify, 0, switchNumber,"","");
                        finish();
                    }else{
                        complete();
                    }
                })
        );
        initViewData();//初始化界面
        // The detail reply ends in update, which needs the adapter that initViewData created just
        // above.
        if (!TextUtils.isEmpty(sceneId) && sceneNumber!=0){
            presenter.getSceneDetail(UserHomeCachHelper.userSelectHomeId(),sceneId,sceneNumber);//查询场景信息
        }
    }

    //--------------- Back & Complete ---------------
    private void back() {
        showSaveSceneTips();
    }

    private void complete() {
        ALog.d("MeshScenes", "save");
        // Type 1 saves and then sends the scene to devices; see saveComplete.
        save(1);
    }

    //--------------- Init ---------------
    private void initView() {
        // Until a scene detail arrives, only the title row with the not-set name is shown.
        meshScenesTaskData.clear();
        meshScenesTaskData.add(buildSceneTitle(getString(R.string.device_home_notset)));
        meshScenesData.setMeshScenesTaskData(meshScenesTaskData);
        presenter = new MeshScenesPresenter(this);
    }

    private void initViewData() {
        meshScenesRV.setLayoutManager(new LinearLayoutManager(this));
        scenesAdapter = new MeshScenesAdapter(this, meshScenesData.getMeshScenesTaskData());
        meshScenesRV.setAdapter(scenesAdapter);
        // Each callback that edits a task first checks whether the stored scene is marked USED.
        // Unless the user already agreed, it asks for confirmation and runs the edit from the
        // dialog's confirm button.
        scenesAdapter.setClickCallBack(new MeshScenesAdapter.MeshScenesAdapterClickCallBack() {
            // The tapped value is passed on as the objRelType argument of queryTaskAction, whereas
            // onAddOrChengeTaskPropery passes null there.
            @Override
            public void onTaskProperyChenge(int positon, String propertyKey, String value) {
                currentClickTaskPositon = positon;//确定当前操作的任务
                MeshScenesData sightBean = MeshScenesLocalDataManage.getInstance().getSightBean();
                if (isNeedShowUsedTips(sightBean.getDescription())) {
                    showScenesTips(dialog -> queryTaskAction(positon, propertyKey,value));
                } else {
                    queryTaskAction(positon, propertyKey, value);
                }
            }

            @Override
            public void onAddOrChengeTaskPropery(int positon, String propertyKey) {
                currentClickTaskPositon = positon;//确定当前操作的任务
                MeshScenesData sightBean = MeshScenesLocalDataManage.getInstance().getSightBean();
                if (isNeedShowUsedTips(sightBean.getDescription())) {
                    showScenesTips(dialog -> queryTaskAction(positon, propertyKey,null));
                } else {
                    queryTaskAction(positon, propertyKey, null);
                }

            }

            @Override
            public void onSceneNameItemClick() {
                showScenesChengeTips();
            }

            @Override
            public void onDelTask(int position, String taskName) {
                MeshScenesData sightBean = MeshScenesLocalDataManage.getInstance().getSightBean();
                if (isNeedShowUsedTips(sightBean.getDescription())) {
                    showScenesTips(dialog -> showDelTaskTips(position));
                } else {
                    showDelTaskTips(position);
                }
            }

            // Before leaving for the device picker, the current task list is stored in the
            // singleton.
            @Override
            public void onAddTaskDevice(int positon, String taskName, int type) {
                MeshScenesLocalDataManage.getInstance().save(meshScenesData.getMeshScenesTaskData());
                currentClickTaskPositon = positon;//确定当前操作的任务
                MeshScenesData sightBean = MeshScenesLocalDataManage.getInstance().getSightBean();
                if (isNeedShowUsedTips(sightBean.getDescription())) {
                    showScenesTips(dialog -> chooseDevice(positon, taskName, type));
                } else {
                    chooseDevice(positon, taskName, type);
                }

            }

            // Type 0 edits the devices of the task's current category, passing its name, image,
            // key, current device list and objRelType. Any other type starts category selection
            // with request code 2, which onActivityResult handles.
            private void chooseDevice(int positon, String taskName, int type) {
                if (type == 0){
                    // Guards against a recorded position that points past the end of the list.
                    if (meshScenesData.getMeshScenesTaskData().size() <= currentClickTaskPositon) {
                        Log.i("MeshScenesTag","meshScenesData.getMeshScenesTaskData() size == "+meshScenesData.getMeshScenesTaskData().size());
                        return;
                    }
                    CategoryData categoryData = new CategoryData();
                    categoryData.setCategoryName(meshScenesTaskData.get(currentClickTaskPositon).getProductName());
                    categoryData.setCategoryImage(meshScenesTaskData.get(currentClickTaskPositon).getTaskIconUrl());
                    categoryData.setCategoryKey(meshScenesTaskData.get(currentClickTaskPositon).getCategoryKey());
                    SelectCategoryActivity.goToCategoryDevice(MeshScenesActivity.this, categoryData,
                            meshScenesTaskData.get(currentClickTaskPositon).getDeviceDataList(), positon, String.valueOf(taskName),meshScenesTaskData.get(currentClickTaskPositon).getObjRelType());
                }else{
                    SelectCategoryActivity.startSelectCategoryAct(MeshScenesActivity.this, positon, 2);
                }
            }

            //预览任务
            @Override
            public void onPreviewTask(int positon, String taskName, String deviceName) {
                // The success toast is posted on the main thread 1000 ms later and does not wait
                // on any reply from the presenter.
                presenter.onPreviewTask(meshScenesTaskData.get(positon));
                //发送任务成功(1s)
                ThreadPool.MainThreadHandler.getInstance().post(() -> {
                    showToast(String.format(AApplication.getInstance().getString(R.string.mesh_scenes_preview_job_success_tips), taskName));
                }, 1000);
            }

            @Override
            public void onAddTask() {
                MeshScenesData sightBean = MeshScenesLocalDataManage.getInstance().getSightBean();
                // Adding a task asks for the same in-use confirmation before appending a row.
                if (sightBean!=null && isNeedShowUsedTips(sightBean.getDescription())) {
                    showScenesTips(dialog -> addTaskImp());
                } else {
                    addTaskImp();
                }
            }
        });
    }

    /**
     * Key -1001 marks the scene title row; updateSceneMessage finds the row by this key.
     */
    private MeshScenesTaskData buildSceneTitle(String sceneName) {
        MeshScenesTaskData meshScenesTaskData = new MeshScenesTaskData();
        meshScenesTaskData.setKey(-1001);
        meshScenesTaskData.setTaskName(sceneName);
        return meshScenesTaskData;
    }

    /**
     * Key -1002 marks the tips row that follows the title once a scene is loaded.
     */
    private MeshScenesTaskData buildSceneTips() {
        MeshScenesTaskData meshScenesTaskData = new MeshScenesTaskData();
        meshScenesTaskData.setKey(-1002);
        return meshScenesTaskData;
    }

    //----- Dialog -----
    private void taskProperyByPosition(List<TaskTaskactionBean> devicePropers, int positon, String objRelType) {
        // Opens the property dialog with the task's current values and a preselected entry. It
        // picks the entry whose identifier equals objRelType, failing that the first switch-type
        // entry, and failing that index 0. For example, identifiers [A, B] with objRelType C and
        // only B in the switch list open at index 1.
        editDevicePropertyDialog = new EditDevicePropertyDialog(this, devicePropers);
        editDevicePropertyDialog.setListener(this);
        // With no properties the dialog still opens, but without existing values or a
        // preselection.
        if (devicePropers != null && devicePropers.size() > 0) {
            //获取当前选中的下标值
            int currentPosition = 0;
            //任务数据
            List<MeshScenesTaskProperData> properDataList = meshScenesData.getMeshScenesTaskData().get(positon).getProperDataList();
            if (!TextUtils.isEmpty(objRelType)) {
                boolean isHadObjRelType = false;
                // Only the first identifier equal to objRelType counts.
                for (int i = 0; i < devicePropers.size(); i++) {
                    if (devicePropers.get(i).getIdentifier().equals(objRelType)) {
                        currentPosition = i;
                        isHadObjRelType = true;
                        break;
                    }
                }
                if (!isHadObjRelType) {//未匹配到，取开关的位置
                    currentPosition = getSwitchPosition(devicePropers);
                }
            } else {
                currentPosition = getSwitchPosition(devicePropers);
            }
            editDevicePropertyDialog.setProperDatas(properDataList, currentPosition);
        }

        editDevicePropertyDialog.show();
    }

    /**
     * Used when no objRelType is known: the dialog opens on the action list alone, with no
     * existing values and no preselection.
     */
    private void chooseProperty(List<TaskTaskactionBean> taskTaskactionList) {
        editDevicePropertyDialog = new EditDevicePropertyDialog(this, taskTaskactionList);
        editDevicePropertyDialog.setListener(this);
        editDevicePropertyDialog.show();
    }

    //判断开关的位置
    private int getSwitchPosition(List<TaskTaskactionBean> devicePropers) {
        //获取当前选中的下标值
        int currentPosition = 0;

        // Returns the first index whose identifier is in SwitchManager's switch list, or 0 when
        // none is, so a list without a match opens at its first entry.
        for (int i = 0; i < devicePropers.size(); i++) {
            if (SwitchManager.getSwitchList().contains(devicePropers.get(i).getIdentifier())) {
                currentPosition = i;
                break;
            }
        }
        return currentPosition;
    }

    //--------------- Success & Error ---------------
    @Override
    public void loadDataSuccess(List<MeshScenesTaskData> datas) {
        // The title text comes from the scene bean in the singleton, not from the task data.
        String sceneName = MeshScenesLocalDataManage.getInstance().getSightBean().getSceneName();
        // A null or empty reply still shows the title, the tips row and one blank task, so the
        // user can start adding devices.
        if (datas == null || datas.size() == 0) {
            showEmptyTask(sceneName);
            update();
            return;
        }
        // For each task and each of its properties, the action whose identifier equals the
        // property key supplies the display name and the text shown for the value.
        for (int i = 0; i < datas.size() ; i++) {
            for (int j = 0; j < datas.get(i).getProperDataList().size() ; j++) {
                //动作数据为空
                if (datas.get(i).getActionList() == null) {
                    // A task with no actions keeps its raw property data; this break skips its
                    // remaining properties.
                    break;
                }
                for (int k = 0; k < datas.get(i).getActionList().size(); k++) {
                    if (datas.get(i).getActionList().get(k).getIdentifier()
                            .equals(datas.get(i).getProperDataList().get(j).getProperKey())) {
                        datas.get(i).getProperDataList().get(j).setProperName(datas.get(i).getActionList().get(k).getName());
                        DataSpecsBean dataSpecsBean = datas.get(i).getActionList().get(k).getDataSpecs();
                        List<DataSpecsListBean> dataSpecsListBeans = datas.get(i).getActionList().get(k).getDataSpecsList();
                        // For example, value "40" with unit "%" and data type INT becomes the text
                        // "40%" and the integer value 40; a value that fails to parse becomes 0.
                        if (dataSpecsBean != null) {
                            datas.get(i).getProperDataList().get(j).setProperValueName(datas.get(i).getProperDataList().get(j).getProperValue() + dataSpecsBean.getUnit());
                            //INT类型的值为String时转为int
                            if ("INT".equalsIgnoreCase(dataSpecsBean.getDataType()) && datas.get(i).getProperDataList().get(j).getProperValue() instanceof String) {
                                int value = 0;
                                try {
                                    value = Integer.parseInt(datas.get(i).getProperDataList().get(j).getProperValue().toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ALog.e("MeshScenesManager", "Integer.parseInt Exception 1");
                                }
                                datas.get(i).getProperDataList().get(j).setProperValue(value);
                            }
                        }
                        // Without an enum list the unit text stays; this break ends the action
                        // search for this property.
                        if (dataSpecsListBeans == null || dataSpecsListBeans.size() <= 0) {
                            break;
                        }
                        // Enum values are compared as integers, with a failed parse counting as 0.
                        // On a match the shown text becomes the entry's name, e.g. value 1 with
                        // entry {1, On} shows On.
                        for (int n = 0; n < dataSpecsListBeans.size(); n++) {

                            int onlineValue = 0;
                            if (datas.get(i).getProperDataList().get(j).getProperValue() instanceof Integer) {
                                onlineValue = (int) datas.get(i).getProperDataList().get(j).getProperValue();
                            } else {
                                try {
                                    onlineValue = Integer.parseInt((String) datas.get(i).getProperDataList().get(j).getProperValue());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ALog.e("MeshScenesManager", "Integer.parseInt Exception 2");
                                }
                            }
                            if (onlineValue == dataSpecsListBeans.get(n).getValue()) {
                                datas.get(i).getProperDataList().get(j).setProperValueName(dataSpecsListBeans.get(n).getName());
                                datas.get(i).getProperDataList().get(j).setProperValue(onlineValue);
                            }
                        }
                        // Only the first action with a matching identifier is applied.
                        break;
                    }
                }
            }
        }
        // The list is rebuilt in place as title, tips, then the loaded tasks, so tasks start at
        // index 2.
        meshScenesTaskData.clear();
        meshScenesTaskData.add(buildSceneTitle(sceneName));
        meshScenesTaskData.add(buildSceneTips());
        meshScenesTaskData.addAll(datas);
        update();
    }

    /**
     * Without an objRelType a plain property chooser opens; otherwise the dialog is filled from
     * the task at positon and preselects the matching property.
     */
    @Override
    public void loadTaskActionDataSuccess(List<TaskTaskactionBean> dataList, int positon, String objRelType) {
        Log.d("BaseActivity", "loadTaskActionDataSuccess: ");
        if (TextUtils.isEmpty(objRelType)) {
            chooseProperty(dataList);
        } else {
            taskProperyByPosition(dataList, positon, objRelType);
        }

    }

    /**
     * Replaces the property list of the task at currentClickTaskPositon, which must still point at
     * the task that opened the dialog.
     */
    @Override
    public void sureProperty(List<MeshScenesTaskProperData> list) {//更新任务宫格属性列表
        meshScenesTaskData.get(currentClickTaskPositon).setProperDataList(list);
        update();
    }

    //--------------- Loading ---------------
    @Override
    public void showLoading() {
        // Skips showing the loading view while the activity is finishing.
        if (!isFinishing()) {
            LoadingCompact.showLoading(this, ContextCompat.getColor(AApplication.getInstance(), R.color.color_custom_action));
        }
    }

    @Override
    public void dismissLoading() {
        LoadingCompact.dismissLoading(this);
    }

    //--------------- Others ---------------

    //展示是否修改已创建的场景
    public void showScenesTips(LinkAlertDialog.OnClickListener onClickListener) {
        // The positive button only cancels. The negative button confirms, sets isNoShowUsed so the
        // warning is not repeated, and then runs the given action with the same dialog.
        new LinkAlertDialog.Builder(this)
                .setType(1)
                .setMessage(AApplication.getInstance().getString(R.string.mesh_scenes_repeat_edit_tips_message))
                .setTitle(AApplication.getInstance().getString(R.string.mesh_scenes_chenge_scene_tips_title))
                .setPositiveButton(AApplication.getInstance().getString(R.string.component_cancel), ContextCompat.getColor(MeshScenesActivity.this, R.color.color_custom_action), LinkAlertDialog::dismiss)
                .setNegativeButton(AApplication.getInstance().getString(R.string.mesh_scenes_chenge_scene_edit_tips_negative), ContextCompat.getColor(MeshScenesActivity.this, R.color.color_custom_action), new LinkAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LinkAlertDialog dialog) {
                        isNoShowUsed = true;
                        dialog.dismiss();
                        onClickListener.onClick(dialog);
                    }
                })
                .create().show();
    }

    //是否需要展示使用中提示
    private boolean isNeedShowUsedTips(String description) {
        // Returns true only when the description equals USED and the user has not yet agreed; a
        // null description gives false.
        if (isNoShowUsed) {
            return false;
        }
        return "USED".equals(description);
    }

    //展示选择其他场景提示
    @Override
    public void showScenesChengeTips() {
        // With no scene bound, the create/select screen opens at once; otherwise the user must
        // first confirm replacing the current scene.
        if (TextUtils.isEmpty(sceneId)){
            openCreateMeshScenes();
            return;
        }
        new LinkAlertDialog.Builder(this)
                .setType(1)
                .setMessage(AApplication.getInstance().getString(R.string.mesh_scenes_chenge_scene_tips_message))
                .setTitle(AApplication.getInstance().getString(R.string.mesh_scenes_chenge_scene_tips_title))
                .setPositiveButton(AApplication.getInstance().getString(R.string.component_cancel), ContextCompat.getColor(MeshScenesActivity.this, R.color.color_custom_action), dialog -> {
                    dialog.dismiss();
                })
                .setNegativeButton(AApplication.getInstance().getString(R.string.mesh_scenes_chenge_scene_tips_negative), ContextCompat.getColor(MeshScenesActivity.this, R.color.color_custom_action), dialog -> {
                    dialog.dismiss();
                    openCreateMeshScenes();
                })
                .create().show();
    }

    private void openCreateMeshScenes() {
        // Request code 1 brings the result back to onActivityResult, which reloads from the chosen
        // scene.
        CreateMeshScenesActivity.startCreateMeshScenes(this,this.sceneId,1);
    }

    /**
     * With more than one task (list size over 3 counting the title and tips rows), the row is
     * removed. The last remaining task is kept, but its devices and properties are cleared. For
     * example, size 4 drops to 3, while size 3 keeps the row and clears it.
     */
    @Override
    public void showDelTaskTips(int position) {
        new LinkBottomDialog.Builder(this)
                .setTitle(getString(R.string.mesh_scenes_del_job_tips_title))
                .setNegativeButton(getString(R.string.component_cancel), dialog -> {
                    dialog.dismiss();
                })
                .setPositiveButton(AApplication.getInstance().getString(R.string.ali_sdk_openaccount_text_delete), (dialog) -> {
                    dialog.dismiss();
                    if (meshScenesTaskData.size() > 3/*两个默认数据之外多于一个任务*/) {
                        meshScenesData.getMeshScenesTaskData().remove(position);
                        scenesAdapter.updateList(meshScenesData.getMeshScenesTaskData());
                    }else{
                        meshScenesData.getMeshScenesTaskData().get(position).setDeviceDataList(null);
                        meshScenesData.getMeshScenesTaskData().get(position).setProperDataList(null);
                        scenesAdapter.notifyItemChanged(position);
                    }
                })
                .setPositiveButtonColor(ContextCompat.getColor(MeshScenesActivity.this, R.color.mesh_scenes_del_job_tips_title_color))
                .setNegativeButtonColor(ContextCompat.getColor(MeshScenesActivity.this, R.color.color_custom_action))
                .create().show();
    }

    /**
     * Offers to save locally and leave, or to leave without saving.
     */
    @Override
    public void showSaveSceneTips() {
        LinkBottomDialog.Builder builder = new LinkBottomDialog.Builder(MeshScenesActivity.this)
                .setTitle(getString(R.string.scene_create_scene_back_title_tips))
                .setNegativeButton(getString(R.string.component_cancel), d -> d.dismiss())
                .addItem(AApplication.getInstance().getString(R.string.mesh_scenes_save_local), (dialog, name, position) -> {
                    dialog.dismiss();
                    // Leaves only when the checks in save pass; a rejected task keeps the user
                    // here with its toast.
                    if (onlySave()) {
                        finish();
                    }
                })
                .addItem(AApplication.getInstance().getString(R.string.mesh_scenes_finish), ContextCompat.getColor(MeshScenesActivity.this, R.color.color_red), (dialog, name, position) -> {
                    dialog.dismiss();
                    finish();
                });

        builder.setPositiveButtonColor(ContextCompat.getColor(MeshScenesActivity.this, R.color.color_custom_action))
                .setNegativeButtonColor(ContextCompat.getColor(MeshScenesActivity.this, R.color.color_custom_action))
                .create().show();

    }

    /**
     * Type 0 saves without sending the scene to devices.
     */
    private boolean onlySave(){
        return save(0);
    }

    @Override
    public void showToast(String resultMessage) {
        LinkToast.makeText(this, resultMessage).setGravity(Gravity.CENTER).show();
    }

    /**
     * Renumbers every task by its position, then rejects the first task that lacks devices or
     * properties with a toast and returns false. Only a fully checked list reaches presenter.save.
     * A list holding only the title row skips the loop and is saved directly.
     */
    private boolean save(int sendType) {
        List<MeshScenesTaskData> todatas = meshScenesData.getMeshScenesTaskData();
        int taskNumber = 0;
        for (int i = 2; i < todatas.size(); i++) {//任务从第三条开始
            MeshScenesTaskData meshScenesTaskData = todatas.get(i);
            // Index 2 becomes task 1 and index 3 becomes task 2, matching the count shown to the
            // user.
            taskNumber = i - 1;
            meshScenesTaskData.setTaskName(String.format(getString(R.string.mesh_scenes_job_name), taskNumber));
            if (meshScenesTaskData.getDeviceCount() == 0) {
                showToast(AApplication.getInstance().getString(R.string.mesh_scene_save_tips_message));//请为场景任务选择设备
                return false;
            }
            if (meshScenesTaskData.getProperDataList() == null || meshScenesTaskData.getProperDataList().size() == 0) {
                showToast(AApplication.getInstance().getString(R.string.mesh_scenes_please_add_task_tips));//请为您的任务添加操作项
                return false;
            }
        }
        presenter.save(meshScenesData.getMeshScenesTaskData(),sendType);
        return true;
    }
    /**
     * Reports the saved scene for this key through MeshBoneMessageHelper, using the JSModel from
     * onCreate and the stored scene bean. For type 1 it then hides loading, shows the pre-send
     * dialog, and reloads the scene detail.
     */
    @Override
    public void saveComplete(int sendType) {
        MeshScenesData meshScenesData = MeshScenesLocalDataManage.getInstance().getSightBean();
        JSModel jsModel = MeshScenesLocalDataManage.getInstance().getJsModel();
        MeshBoneMessageHelper.getHelper().sendSceneUpdateMessage(jsModel.getIdentify(),meshScenesData.getSceneNumber(),jsModel.getSwitchNumber(),meshScenesData.getSceneid(),meshScenesData.getSceneName());
        if (sendType==0){//仅保存本地
            return;
        }
        dismissLoading();//隐藏loading
        // The dialog's button opens SendIngActivity; that screen's result comes back through
        // onFinishEvent.
        PreSendTaskToDeviceDialog dialog = new PreSendTaskToDeviceDialog(this, v -> {
            Intent intent = new Intent(this,SendIngActivity.class);
            startActivity(intent);
        });
        dialog.show();
        //重新获取场景信息
        presenter.getSceneDetail(UserHomeCachHelper.userSelectHomeId(),sceneId,sceneNumber);

    }

    /**
     * Asks the presenter for the actions of a task. The first argument is the category key stored
     * on the task and the second is the key given by the adapter callback. The reply arrives in
     * loadTaskActionDataSuccess.
     */
    private void queryTaskAction(int taskKeyPosition, String categoryKey, String objRelType) {
        MeshScenesTaskData meshScenesTaskData = meshScenesData.getMeshScenesTaskData().get(taskKeyPosition);
        presenter.taskActionQuery(this.meshScenesTaskData.get(taskKeyPosition).getCategoryKey(), categoryKey, meshScenesTaskData, taskKeyPosition, objRelType);
    }

    /**
     * Title, tips and one empty task, so the first real task sits at index 2, as in a loaded
     * scene.
     */
    private void showEmptyTask(String sceneName) {
        //清空数据源
        if (meshScenesTaskData != null && meshScenesTaskData.size() > 0) {
            meshScenesTaskData.clear();
        }
        meshScenesTaskData.add(buildSceneTitle(sceneName));
        meshScenesTaskData.add(buildSceneTips());
        MeshScenesTaskData taskDefautData = new MeshScenesTaskData();
        meshScenesTaskData.add(taskDefautData);
    }

    /**
     * Rebinds the shared list to meshScenesData and pushes it to the adapter. A change to
     * meshScenesTaskData shows on screen only after this runs or the adapter is notified.
     */
    private void update() {
        meshScenesData.setMeshScenesTaskData(meshScenesTaskData);
        scenesAdapter.updateList(meshScenesData.getMeshScenesTaskData());
    }

    private void addTaskImp() {
        // With the title and tips rows counted, the check stops at 7 rows, i.e. 5 tasks, so the
        // sixth add only shows the limit toast.
        if ((meshScenesTaskData.size() >= TASK_LIMIT_COUNT + 2/*剔除两个默认数据*/)) {
            LinkToast.makeText(this,getString(R.string.mesh_scenes_add_job_max_tips)).setGravity(Gravity.CENTER).show();
            return;
        }
        MeshScenesTaskData meshScenesTaskData = new MeshScenesTaskData();
        this.meshScenesTaskData.add(meshScenesTaskData);
        update();
    }

    //下发完成后事件
    public void onFinishEvent(SendResultBean resultBean){
        // Closes the editor once sending reports code 200; other codes leave it open.
        if (resultBean.getCode() == 200){
            finish();
        }
    }


    //根据消息更新场景
    public void updateSceneMessage(SceneUpdateMessage message){
        // Ignores the message until the adapter and task list hold rows.
        if (scenesAdapter == null || scenesAdapter.getItemCount() == 0){
            return;
        }
        if (meshScenesData == null || meshScenesData.getMeshScenesTaskData() == null || meshScenesData.getMeshScenesTaskData().size() <= 0 ){
            return;
        }
        // The stored scene bean is renamed only when its scene number matches the message.
        if (MeshScenesLocalDataManage.getInstance().getSightBean() != null
                && MeshScenesLocalDataManage.getInstance().getSightBean().getSceneNumber() == message.getData().getSceneNumber()){
            MeshScenesLocalDataManage.getInstance().getSightBean().setSceneName(message.getData().getSceneName());
        }

        // The title row, found by key -1001, takes the message's scene name, and the list
        // refreshes once.
        for (MeshScenesTaskData meshScenesTaskData : meshScenesData.getMeshScenesTaskData()) {
            if (meshScenesTaskData.getKey() == -1001) {
                meshScenesTaskData.setTaskName(message.getData().getSceneName());
                update();
                break;
            }
        }

    }


    /**
     * Unregisters both event handlers and clears the singleton's shared scene state.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        MeshScenesLocalDataManage.getInstance().clear();
    }

    /**
     * The system back key also goes through the save prompt instead of closing directly.
     */
    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Starts this screen with the scene id, button id and button name as string extras; a null
     * context starts nothing.
     */
    public static final void startMeshScenesActivty(Context context, String sceneID, String buttonId, String buttonName) {
        if (context != null) {
            Intent intent = new Intent(context, MeshScenesActivity.class);
            intent.putExtra( SCENE_ID, sceneID);
            intent.putExtra( BUTTON_ID, buttonId);
            intent.putExtra( BUTTON_NAME, buttonName);
            context.startActivity(intent);
        }
    }

    /**
     * Request 1 returns from the scene create/select screen and rebuilds the list from the
     * singleton's scene bean. Request 2 returns the category and devices chosen for a task.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        //创建场景
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    return;
                }
                // A newly picked scene re-arms the in-use warning.
                isNoShowUsed = false;
                //重置场景详情
                MeshScenesData meshScenesData = MeshScenesLocalDataManage.getInstance().getSightBean();
                meshScenesTaskData.clear();
                this.sceneId=meshScenesData.getSceneid();
                if (TextUtils.isEmpty(meshScenesData.getSceneid())){
                    meshScenesTaskData.add(buildSceneTitle(getString(R.string.device_home_notset)));
                    update();
                }else{
                    this.sceneNumber = meshScenesData.getSceneNumber();
                    presenter.getSceneDetail( UserHomeCachHelper.userSelectHomeId(),this.sceneId,meshScenesData.getSceneNumber());
                }

            }
        }
        //添加任务设备
        if (requestCode == 2) {//添加设备
            // The device list arrives as a JSON array string and is parsed into
            // MeshScenesDeviceData objects.
            if (resultCode == RESULT_OK && data != null) {
                int count = data.getIntExtra("chooseDeviceCount", 0);
                String CategoryName = data.getStringExtra("CategoryName");
                String CategoryImage = data.getStringExtra("CategoryImage");
                String categoryKey = data.getStringExtra("categoryKey");
                String objRelType = data.getStringExtra("objRelType");
                String deviceList = data.getStringExtra("deviceList");

                // Written into the task recorded when the picker was opened.
                MeshScenesTaskData meshScenesTaskData = this.meshScenesTaskData.get(currentClickTaskPositon);
                meshScenesTaskData.setObjRelType(objRelType);
                meshScenesTaskData.setProductName(CategoryName);
                meshScenesTaskData.setTaskIconUrl(CategoryImage);
                meshScenesTaskData.setCategoryKey(categoryKey);
                meshScenesTaskData.setDeviceCount(count);
                meshScenesTaskData.setDeviceDataList(JSON.parseArray(deviceList, MeshScenesDeviceData.class));
                //修改类目后清空之前的动作数据
                meshScenesTaskData.setActionList(null);

                //清除属性列表
                meshScenesTaskData.setProperDataList(null);

                // Refreshes the list so the task shows its new category and devices with its
                // properties cleared.
                update();
            }
        }
    }

}
