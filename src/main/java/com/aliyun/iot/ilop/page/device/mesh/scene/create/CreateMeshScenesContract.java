/*
 * Pairs the scene picker screen with its presenter: the presenter loads, creates and renames
 * scenes and reports results back through the View callbacks.
 */
package com.aliyun.iot.ilop.page.device.mesh.scene.create;

import com.aliyun.iot.ilop.page.device.mesh.data.MeshScenesData;

import java.util.List;

public interface CreateMeshScenesContract {
    interface View{

        void showLoading();

        void dismissLoading();
        
        void showToast(String string);

        void sceneListLoadSuccess(List<MeshScenesData> list);

        void updateSuccess(int position,String name);

        void createSuccess(String iotId, int sceneNumber,String name);
    }

    interface Presenter{
        void loadScenesList();

        /**
         * The position is passed back in updateSuccess so the screen can update that row.
         */
        void resetName(int position, String homeId, String sceneId, String name);

        void createSceneName(String newName);
    }
}
