/*
 * Defines the two-way contract for the home scene screen: the presenter queries, resets and runs
 * scenes, first checking a scene's devices, and the view receives the scene list, execution
 * results, toasts and the offline prompt.
 */
package com.aliyun.iot.ilop.page.device.home.scene;

import com.aliyun.iot.modules.api.intelligence.response.Intelligence;

import java.util.List;

public interface HomeSceneContract {
    interface Presenter{

        void detachView();

        void homeSceneQuery(String homeId);

        void executeScene(String sceneId, int pos);

        void  checkSceneOffOnine(String sceneId, int pos);

        void homeSceneReset();

    }

    interface View{

        void upDataUserHomeScene(List<Intelligence> sceneList, boolean isTimeUp);

        void executeScene(String sceneId, int pos);

        void sceneExecuteSuccess(int pos);

        void sceneExecuteFail(int code, int pos);

        void showToast(String reason);

        void showSceneOffOnineView(String sceneId, int pos);
    }
}
