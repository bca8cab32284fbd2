/*
 * Carries one page of scenes for getSceneListInHome; the list is exposed both as a public field
 * and through a getter and setter.
 */
package com.aliyun.iot.modules.api.intelligence;

import com.aliyun.iot.datamanager.NewDataReponse;
import com.aliyun.iot.modules.api.intelligence.response.Intelligence;

import java.util.List;

public class LocalIntelligenceList extends NewDataReponse {
    public List<Intelligence> scenes;

    public List<Intelligence> getScenes() {
        return scenes;
    }

    public void setScenes(List<Intelligence> scenes) {
        this.scenes = scenes;
    }
}
