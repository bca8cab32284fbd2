/*
 * Lets the user pick a mesh scene, create one or rename one, and hands the pick back to the caller
 * as an activity result. onCreate wires the list and its callbacks, then asks the presenter to
 * load scenes. The presenter answers through the contract's View methods, which feed the adapter.
 * scenesDataList keeps the same order as the adapter's copy, so positions from adapter callbacks
 * index straight into it. A tapped scene or a newly created one is stored in
 * MeshScenesLocalDataManage before the activity finishes with RESULT_OK.
 */
package com.aliyun.iot.ilop.page.device.mesh.scene.create;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.mesh.MeshScenesLocalDataManage;
import com.aliyun.iot.ilop.page.device.mesh.data.JSModel;
import com.aliyun.iot.ilop.page.device.mesh.data.MeshScenesData;
import com.aliyun.iot.ilop.page.device.mesh.data.SceneUpdateMessage;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.link.ui.component.LoadingCompact;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;
import com.aliyun.iot.meshscene.bone.MeshBoneMessageHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CreateMeshScenesActivity extends BaseActivity implements CreateMeshScenesContract.View {

    public UINavigationBar topbar;
    public RecyclerView recyclerView;
    public CreateMeshScenesAdapter adapter;

    public CreateMeshScenesContract.Presenter presenter;
    /**
     * Id the caller passed under "sceneid"; updateSuccess compares the renamed scene against it to
     * decide whether to post an update event.
     */
    public String sceneId;
    public List<MeshScenesData> scenesDataList;
    /**
     * sceneCount is the number of loaded entries, the first entry included; createScenes opens the
     * dialog only while it is at most SCENE_COUNT_MAX.
     */
    public static final int SCENE_COUNT_MAX = 12;
    public int sceneCount;

    private void back() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_mesh_scenes_layout);
        setAppBarColorWhite();

        // initView must run first, because presenter results go straight to the adapter it
        // creates.
        initView();
        initdata();
    }

    /**
     * 初始化View
     */
    private void initView() {
        topbar = (UINavigationBar) findViewById(R.id.top_bar);
        topbar.setTitle(getString(R.string.scene_choose_scene));
        // The key must match the one written in startCreateMeshScenes.
        sceneId = getIntent().getStringExtra("sceneid");
        recyclerView = (RecyclerView) findViewById(R.id.mesh_scenes_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts empty; rows appear only once sceneListLoadSuccess hands it the loaded
        // list.
        adapter = new CreateMeshScenesAdapter(null, this, new CreateMeshScenesAdapter.CreateMeshScenesAdapterClickCallBack() {
            @Override
            public void chooseItem(MeshScenesData meshScenesData) {
                onItemClick(meshScenesData);

            }

            @Override
            public void createScenes() {
                // With 12 entries loaded the dialog still opens; from 13 on, only the limit toast
                // is shown.
                if(sceneCount<=SCENE_COUNT_MAX) {
                    updateSceneDialog(-1, null, null);
                }else{
                    showToast(getString(R.string.mesh_scenes_scene_count_max_tips));
                }

            }

            @Override
            public void resetName(int position, final String id, final String name) {
                // Passing the row's id and name puts the dialog into rename mode for that
                // position.
                updateSceneDialog(position, id, name);
            }
        });
        recyclerView.setAdapter(adapter);
        topbar.setNavigationBackAction(v -> back());

    }

    /**
     * 初始化数据
     */
    private void initdata() {
        // The presenter must exist before loadScenesList runs, and the dialog's save action uses
        // it later.
        presenter = new CreateMeshScenesPresenter(this);
        presenter.loadScenesList();
    }

    private void onItemClick(MeshScenesData meshScenesData) {

        // Stores the pick where other screens can read it, then returns the launching intent
        // unchanged with RESULT_OK.
        MeshScenesLocalDataManage.getInstance().chooseScene(meshScenesData);
        setResult(RESULT_OK, getIntent());
        finish();
    }

    /**
     * The caller receives the choice in onActivityResult under requestCode; id becomes this
     * screen's sceneId.
     */
    public static final void startCreateMeshScenes(Activity activity, String id, int requestCode) {

        Intent intent = new Intent(activity, CreateMeshScenesActivity.class);
        intent.putExtra("sceneid", id);
        activity.startActivityForResult(intent, requestCode);

    }

    /**
     * Position -1 with a null id and name means create; any other call renames the row at
     * position. On save, empty input shows a toast and leaves the dialog open. Text equal to the
     * old name just closes it. Otherwise createSceneName runs when id is empty, or resetName runs
     * with the row's home id.
     */
    private void updateSceneDialog(final int position, final String id, final String name) {
        LinkAlertDialog.Builder builder = new LinkAlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.scene_edit_scene_title_tv_name))
                .setInputHint("")
                .setInput(name)
                .setType(2)
                .setNegativeButton(getResources().getString(R.string.component_cancel),
                        ContextCompat.getColor(this, R.color.color_custom_action),
                        dialog -> dialog.dismiss())
                .setPositiveButton(getResources().getString(R.string.component_save),
                        ContextCompat.getColor(this, R.color.color_custom_action),
                        dialog -> {
                            String newName = dialog.getInputText();
                            if (TextUtils.isEmpty(newName)) {
                                LinkToast.makeText(CreateMeshScenesActivity.this, R.string.scene_input_cannot_be_empty)
                                        .setGravity(Gravity.CENTER)
                                        .show();
                                return;
                            }
                            if (!newName.equals(name)) {
                                if (TextUtils.isEmpty(id)) {
                                    presenter.createSceneName(newName);
                                } else {
                                    presenter.resetName(position, scenesDataList.get(position).getHomeId(), id, newName);
                                }
                            }
                            dialog.dismiss();
                        });

        LinkAlertDialog dialog = builder.create();
        // Caps typed names at 13 characters.
        InputFilter[] filters = {new InputFilter.LengthFilter(13)};
        dialog.getInputEt().setFilters(filters);
        dialog.show();

    }

    @Override
    public void createSuccess(String identify, int sceneNumber, String sceneName) {
        if (scenesDataList == null) {
            scenesDataList = new ArrayList<>();
        }
        MeshScenesData meshScenesData = new MeshScenesData();
        meshScenesData.setSceneNumber(sceneNumber);
        meshScenesData.setSceneName(sceneName);
        meshScenesData.setSceneid(identify);
        onItemClick(meshScenesData);

    }

    @Override
    public void showLoading() {
        // Skips the loading indicator when the window is already going away.
        if (!isFinishing()) {
            LoadingCompact.showLoading(this, ContextCompat.getColor(
                    AApplication.getInstance(), R.color.color_custom_action));
        }
    }

    @Override
    public void dismissLoading() {
        LoadingCompact.dismissLoading(this);
    }

    @Override
    public void showToast(String string) {
        LinkToast.makeText(this, string).setGravity(Gravity.CENTER)
                .show();
    }

    @Override
    public void sceneListLoadSuccess(List<MeshScenesData> list) {
        dismissLoading();
        scenesDataList = list;
        // A null list counts as zero scenes.
        sceneCount=(list==null?0:list.size());
        // Index 0 is skipped and keeps its own status. Each later entry gets the editing label
        // when either change value is not "CONFIG". It then gets the in-use label when its
        // description is "USED", so in-use wins when both apply.
        for (int i = 1; list != null && i < list.size(); i++) {
            if (!"CONFIG".equals(list.get(i).getSightTaskPropChange()) || !"CONFIG".equals(list.get(i).getSightTaskObjListChange())) {
                list.get(i).setStatus(AApplication.getInstance().getString(R.string.mesh_scenes_scene_is_editing));
            }
            if ("USED".equals(list.get(i).getDescription())) {
                list.get(i).setStatus(AApplication.getInstance().getString(R.string.mesh_scenes_scene_is_use));
            }
        }
        // The adapter copies the list, so status labels must be set before this call.
        adapter.updataList(list);
    }

    @Override
    public void updateSuccess(int position, String name) {
        if (scenesDataList == null) {
            return;
        }
        // position comes from the rename dialog, so it points at the entry the user long-pressed.
        MeshScenesData meshScenesData = scenesDataList.get(position);
        if (meshScenesData != null) {
            meshScenesData.setSceneName(name);
        }
        // The adapter takes a fresh copy and redraws only this row.
        adapter.updateItem(position,scenesDataList);
        // An event of type 1 carrying the renamed scene is posted only when it is the scene this
        // screen was opened for.
        if(TextUtils.equals(meshScenesData.getSceneid(),sceneId)) {
            SceneUpdateMessage message=new SceneUpdateMessage();
            message.setType(1);
            message.setData(meshScenesData);
            EventBus.getDefault().post(message);
        }
        // With a JSModel held, the bone message carries the model's identify and switch number if
        // its scene number matches the renamed scene. Otherwise it carries an empty identify and
        // switch number -1. Without a JSModel, no message is sent.
        JSModel model = MeshScenesLocalDataManage.getInstance().getJsModel();
        if (model != null) {
            if (meshScenesData.getSceneNumber() == model.getSceneNumber()) {
                MeshBoneMessageHelper.getHelper().sendSceneUpdateMessage(model.getIdentify(), meshScenesData.getSceneNumber(),
                         model.getSwitchNumber(),
                         meshScenesData.getSceneid(), meshScenesData.getSceneName());
            } else {
                MeshBoneMessageHelper.getHelper().sendSceneUpdateMessage("", meshScenesData.getSceneNumber(), -1,
                        meshScenesData.getSceneid(), meshScenesData.getSceneName());
            }
        }
    }
}
