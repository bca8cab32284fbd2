/*
 * Describes one mesh scene as a serializable bean: its id, number, home, status, description,
 * name, two change strings and its task list. The getters for id, name and task list never return
 * null; the others return fields as stored.
 */
package com.aliyun.iot.ilop.page.device.mesh.data;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class MeshScenesData implements Serializable {

    public String sceneid;
    public int sceneNumber;
    public String homeId;
    public String status;
    public String description;
    public String sceneName;
    public String sightTaskObjListChange;
    public String sightTaskPropChange;
    /**
     * Separate from the list saved in MeshScenesLocalDataManage: save there does not update this
     * field.
     */
    public List<MeshScenesTaskData> meshScenesTaskData;

    public String getSceneid() {
        // An unset id reads as an empty string, which a caller cannot tell apart from an empty id.
        return sceneid == null ? "" : sceneid;
    }

    public void setSceneid(String sceneid) {
        this.sceneid = sceneid;
    }

    public int getSceneNumber() {
        return sceneNumber;
    }

    public void setSceneNumber(int sceneNumber) {
        this.sceneNumber = sceneNumber;
    }

    public String getHomeId() {
        return homeId;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSceneName() {
        return sceneName == null ? "" : sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public String getSightTaskObjListChange() {
        return sightTaskObjListChange;
    }

    public void setSightTaskObjListChange(String sightTaskObjListChange) {
        this.sightTaskObjListChange = sightTaskObjListChange;
    }

    public String getSightTaskPropChange() {
        return sightTaskPropChange;
    }

    public void setSightTaskPropChange(String sightTaskPropChange) {
        this.sightTaskPropChange = sightTaskPropChange;
    }

    public List<MeshScenesTaskData> getMeshScenesTaskData() {
        // An empty list is returned without being stored, so items added to it are lost; call
        // setMeshScenesTaskData to keep a list.
        if (meshScenesTaskData == null) {
            return new ArrayList<>();
        } else {
            return meshScenesTaskData;
        }
    }

    public void setMeshScenesTaskData(List<MeshScenesTaskData> meshScenesTaskData) {
        this.meshScenesTaskData = meshScenesTaskData;
    }

    /**
     * SOURCE retention drops the annotation at compile time; here it serves only as a holder for
     * three status strings.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DescriptionType {
        //使用中
        String USED = "USED";
        //未配置
        String UNUSED = "UNUSED";
        //配置中
        String CONFIG = "CONFIG";
    }
}
