package com.aliyun.iot.ilop.page.scene.edit.scene;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.aliyun.iot.ilop.page.scene.create.SceneBaseCreateActivity;
import com.aliyun.iot.ilop.page.scene.edit.automation.EditAutomationFragment;
import com.aliyun.iot.ilop.page.scene.pagemanage.AFManager;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.modules.api.intelligence.response.Intelligence;

import java.io.Serializable;

/**
 * Hosts the pages that edit a scene or an automation. The Intelligence under
 * CREATE_SCENE_DATA_KEY tells which: catalogId "1" is an automation, anything else a manual
 * scene. The intent extras become the first page's arguments.
 */
public class EditSceneActivityScene extends SceneBaseCreateActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_activity_create_scene);
        mAFragmentManager = new AFManager(this, R.id.scene_fragment_container, true);
        if (savedInstanceState != null) {
            return;
        }
        Bundle bundle = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        Serializable data = bundle.getSerializable(CREATE_SCENE_DATA_KEY);
        if (data instanceof Intelligence && "1".equals(((Intelligence) data).catalogId)) {
            mAFragmentManager.addFragment(EditAutomationFragment.class, bundle);
        } else {
            mAFragmentManager.addFragment(EditSceneFragment.class, bundle);
        }
    }
}
