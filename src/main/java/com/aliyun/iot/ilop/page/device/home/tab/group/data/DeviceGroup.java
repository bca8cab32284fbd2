/*
 * A mutable bean for one device group: it holds the group's device list, a status string, its
 * control-group record, a selected flag, an open flag and an integer switch value. Each value is a
 * public field and also has a getter/setter pair, so callers may use either route.
 */
package com.aliyun.iot.ilop.page.device.home.tab.group.data;

import com.aliyun.iot.ilop.page.device.bean.DeviceControlGroupData;
import com.aliyun.iot.ilop.page.device.bean.DeviceData;

import java.util.List;

public class DeviceGroup {
    public String deviceStatus;
    /**
     * Starts false, and only setAlreayOpen changes it through the accessors.
     */
    public boolean alreayOpen = false;
    public List<DeviceData> deviceData;
    public boolean isSelected = false;
    /**
     * Starts at 0 until setGroupSwitch stores another value.
     */
    public int groupSwitch = 0;
    public DeviceControlGroupData groupItemData;

    public List<DeviceData> getDeviceData() {
        return deviceData;
    }

    public String getDeviceStatus() {
        return deviceStatus;
    }

    public DeviceControlGroupData getGroupItemData() {
        return groupItemData;
    }

    public int getGroupSwitch() {
        return groupSwitch;
    }

    public boolean isAlreayOpen() {
        return alreayOpen;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setAlreayOpen(boolean alreayOpen) {
        this.alreayOpen = alreayOpen;
    }

    public void setDeviceData(List<DeviceData> deviceData) {
        this.deviceData = deviceData;
    }

    public void setDeviceStatus(String deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public void setGroupItemData(DeviceControlGroupData groupItemData) {
        this.groupItemData = groupItemData;
    }

    public void setGroupSwitch(int groupSwitch) {
        this.groupSwitch = groupSwitch;
    }

    /**
     * Writes the field isSelected, which shares its name with the getter isSelected(); Java allows
     * a field and a method to have the same name.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
