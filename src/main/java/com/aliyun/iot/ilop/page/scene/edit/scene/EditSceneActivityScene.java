/*
 * Chooses only the first page of the edit flow; all other hosting comes from the create activity.
 */
package com.aliyun.iot.ilop.page.scene.edit.scene;

import com.aliyun.iot.ilop.page.scene.create.scene.CreateSceneActivityScene;
import com.aliyun.iot.ilop.page.scene.edit.automation.EditAutomationFragment;
import com.aliyun.iot.ilop.page.scene.pagemanage.AFragment;
import com.aliyun.iot.modules.api.intelligence.response.Intelligence;

import java.io.Serializable;

/**
 * Hosts the pages that edit a scene or an automation. The Intelligence under
 * CREATE_SCENE_DATA_KEY tells which: catalogId "1" is an automation, anything else a manual
 * scene. The intent extras become the first page's arguments.
 */
public class EditSceneActivityScene extends CreateSceneActivityScene {

    /**
     * Any data that is not an Intelligence, null included, opens the scene editor. For example,
     * catalogId "1" gives the automation page, while "0" or a null catalogId gives the scene page.
     */
    @Override
    public Class<? extends AFragment> firstPage(Serializable data) {
        return data instanceof Intelligence && "1".equals(((Intelligence) data).catalogId) ? EditAutomationFragment.class : EditSceneFragment.class;
    }
}
