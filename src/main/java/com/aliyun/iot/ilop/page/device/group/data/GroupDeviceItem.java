/*
 * Entry for a sectioned device list: either a header row that holds a title, or a row that wraps
 * one SimpleDeviceData.
 */
package com.aliyun.iot.ilop.page.device.group.data;

import com.aliyun.iot.modules.api.model.BaseDeviceModel;
import com.chad.library.adapter.base.entity.SectionEntity;

import java.io.Serializable;

public class GroupDeviceItem extends SectionEntity<GroupDeviceItem.SimpleDeviceData> implements Serializable {
    /**
     * Per-entry drag flag, false unless set.
     */
    public boolean enableDrag = false;

    public boolean isEnableDrag() {
        return enableDrag;
    }

    public void setEnableDrag(boolean enableDrag) {
        this.enableDrag = enableDrag;
    }

    public GroupDeviceItem(String header) {
        super(true, header);
    }

    public GroupDeviceItem(SimpleDeviceData data) {
        super(data);
    }

    /**
     * Adds a divider flag, true by default, and an added flag to the base device model.
     */
    public static class SimpleDeviceData extends BaseDeviceModel {
        public boolean showDivided = true;
        public boolean isAdded;
    }

}
