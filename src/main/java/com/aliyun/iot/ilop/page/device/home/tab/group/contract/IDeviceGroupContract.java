/*
 * Declares the contract between the device group list screen and its presenter. The view side
 * shows and refreshes group lists, applies a rename, removes a group by name, reorders a group,
 * and opens a device panel from a URI, iotId, bundle and name. The presenter side loads groups and
 * their devices, sets group switch values, renames, deletes and orders groups, and changes a
 * group's master device iotIds.
 */
package com.aliyun.iot.ilop.page.device.home.tab.group.contract;

import android.os.Bundle;

import com.aliyun.iot.ilop.page.device.bean.DeviceControlGroupData;
import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.aliyun.iot.ilop.page.device.home.tab.group.data.DeviceGroup;
import com.aliyun.iot.modules.api.model.BaseDevicePropertyModel;

import java.util.List;

public interface IDeviceGroupContract {

    interface IDeviceGroupView {

        void showLoading();

        void hideLoading();

        void showToast(String toast);

        void showDeviceGroupList( List<DeviceGroup> list);

        /**
         * This overload targets one list position with a new nickname and a type string, while the
         * overload below takes no arguments.
         */
        void updateDeviceGroup(int position, String nickName, String type);

        void updateDeviceGroup();

        void renameDeviceGroupSuccess(DeviceGroup deviceGroup);

        void deleteGroupFromList(String name);

        void openDevicePanel(String uri, String iotId, Bundle data, String name);

        /**
         * 群删除返回的数据
         * @param bodyList
         */
        void delDeviceGroupSuccess( List<DeviceGroup> bodyList);

        void sortDeviceGroup(DeviceGroup deviceGroup, int position);

        /**
         * Lets the presenter read back the list the view currently holds.
         */
        List<DeviceGroup> getDeviceGroupList();
    }


    interface  IDeviceGroupPresenter{

        void startDeviceGroupPanel(final DeviceControlGroupData controlGroupData, String url);

        void updateControlGroupSwitchValue(String modelId, List<BaseDevicePropertyModel> propertyModels);

        void updateControlGroupSwitchValue(String modelId, String key, String value);

        /**
         * One overload chooses loading display and refresh through two flags, and the other passes
         * a from string instead.
         */
        void getDeviceGroupList(String productkey, boolean isShowLoading, boolean isRefresh);

        void getDeviceGroupList(String productkey, String from);

        void getDeviceGroupDevices(String productKey, List<DeviceGroup> list, boolean isNeedNotifyDataChanged);

        void deviceGroupRename(String productKey, DeviceGroup group, String nickName);

        void controlGruopTrunSwtich(DeviceControlGroupData data, int index, int checkedId);

        void updateDeviceGroupStatus(String productKey, int requestTime);

        void deleteDeviceGroup(String productKey, List<DeviceGroup> list);

        void upDataControlGroupMasterDeviceIotId(DeviceGroup data, String iotIdsString);

        void detachView();

        void updateDeviceNickNameAndRoom(DeviceData deviceData);

        void deivesGroupSorting(String productKey, DeviceGroup deviceGroup, int tag);
    }

}
