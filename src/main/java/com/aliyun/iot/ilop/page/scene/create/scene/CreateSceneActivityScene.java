/*
 * Sets up a fragment manager on the container and, on a fresh start only, adds the first page
 * chosen by firstPage with the intent extras as its arguments.
 */
package com.aliyun.iot.ilop.page.scene.create.scene;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.aliyun.iot.ilop.page.scene.create.SceneBaseCreateActivity;
import com.aliyun.iot.ilop.page.scene.create.automation.CreateAutomationFragment;
import com.aliyun.iot.ilop.page.scene.intelligence.data.EmptyData;
import com.aliyun.iot.ilop.page.scene.pagemanage.AFManager;
import com.aliyun.iot.ilop.page.scene.pagemanage.AFragment;
import com.aliyun.iot.ilop.scene.R;

import java.io.Serializable;

/**
 * Hosts the pages that create a scene or an automation. The EmptyData under
 * CREATE_SCENE_DATA_KEY tells which: groupId "1" opens the automation page, anything else the
 * manual scene page. The intent extras become the first page's arguments.
 */
public class CreateSceneActivityScene extends SceneBaseCreateActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_activity_create_scene);
        // Built before the savedInstanceState check, so the manager exists on a recreated activity
        // too.
        mAFragmentManager = new AFManager(this, R.id.scene_fragment_container, true);
        if (savedInstanceState != null) {
            return;
        }
        // Missing extras become an empty bundle; firstPage then gets null and picks the scene
        // page.
        Bundle bundle = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        mAFragmentManager.addFragment(firstPage(bundle.getSerializable(CREATE_SCENE_DATA_KEY)), bundle);
    }

    /**
     * The first page for the data under CREATE_SCENE_DATA_KEY.
     */
    public Class<? extends AFragment> firstPage(Serializable data) {
        // For example, EmptyData with groupId "1" gives CreateAutomationFragment, while groupId
        // "0", another type or null gives CreateSceneFragment.
        return data instanceof EmptyData && "1".equals(((EmptyData) data).groupId) ? CreateAutomationFragment.class : CreateSceneFragment.class;
    }
}
