/*
 * Defines the model-view-presenter contract for the mesh scene detail screen. The Presenter loads
 * scene detail, saves edited task lists, previews a task, queries task actions and updates the
 * scene description. The View receives loaded data and task-action data, and shows loading,
 * toasts, save results and confirmation tips.
 */
package com.aliyun.iot.ilop.page.device.mesh.scene.detail;

import com.aliyun.iot.ilop.page.device.mesh.data.MeshScenesTaskData;
import com.aliyun.iot.meshscene.bean.TaskTaskactionBean;

import java.util.List;

public interface MeshScenesContract {
    interface View{
        /**
         * 加载数据完成
         * @param originDataList 数据
         */
        void loadDataSuccess(List<MeshScenesTaskData> originDataList);

        /**
         * 显示loading
         */
        void showLoading();

        /**
         * 取消loading
         */
        void dismissLoading();

        /**
         * 保存完成
         */
        void saveComplete(int type);

        /**
         * 显示toast
         */
        void showToast(String msg);

        /**
         * 场景修改提示
         */
        void showScenesChengeTips();

        /**
         * 删除任务提示
         */
        void showDelTaskTips(int type);

        /**
         * 展示保存提示
         */
        void showSaveSceneTips();

        /**
         * 加载联动详情数据成功
         */
        void loadTaskActionDataSuccess(List<TaskTaskactionBean> datas, int position, String taskId);
    }

    /**
     * Every method here returns void, so any results have to reach the screen some other way, such
     * as through View methods.
     */
    interface Presenter{

        /**
         * 获取场景详情
         * @param sceneId 场景id
         * @param regionId 区域id
         * @param dataType 数据来源
         */
        void getSceneDetail(String sceneId,String regionId,int dataType);

        /**
         * 保存修改
         * @param originDatas 数据
         */
        void save(List<MeshScenesTaskData> originDatas,int fromType);

        /**
         * 预览任务
         * @param data 任务
         */
        void onPreviewTask(MeshScenesTaskData data);

        public void taskActionQuery(String sceneId, String regionId, MeshScenesTaskData data, int size, String productKey);

        void updateScenesDescription(String scenesId, int refreshType, String description);
    }
}
