/*
 * Pairs a scene with a change type, where SCENE_NAME_UPDATE (1) is the only type defined here; the
 * type field starts at 0.
 */
package com.aliyun.iot.ilop.page.device.mesh.data;

public class SceneUpdateMessage {

    public static final int SCENE_NAME_UPDATE = 1;

    public MeshScenesData data;
    public int Type;

    public MeshScenesData getData() {
        return data;
    }

    public void setData(MeshScenesData data) {
        this.data = data;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }
}
