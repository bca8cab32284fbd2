/*
 * Splits device selection into a View and a Presenter: the Presenter is asked to load devices,
 * rooms or groups for a category, scene id and task id, and the View shows loading, toasts and the
 * lists it gets back.
 */
package com.aliyun.iot.ilop.page.device.mesh.scene.device;

import com.aliyun.iot.ilop.page.device.mesh.data.SelectDeviceData;

import java.util.List;

public interface SelectDeviceContract {
    interface View {
        void showLoading();

        void dismissLoading();

        void showToast(String toast);

        void loadDataSuccessForDeviceList(List<SelectDeviceData> selectDeviceDataList);

        void loadDataSuccessForOther(List<SelectDeviceData> selectDeviceDataList);

    }

    interface Presenter {
        void loadDevice(String categoryImage, String categoryKey, String sightId, String taskId);

        void loadRoom(String categoryImage, String categoryKey, String sightId, String taskId);

        void loadGroup(String categoryImage, String categoryKey, String sightId, String taskId);
    }
}
