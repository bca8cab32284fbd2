/*
 * Extends a task action bean with selection state for one item, a display text for its task detail
 * and the raw detail value.
 */
package com.aliyun.iot.ilop.page.device.mesh.data;

import com.aliyun.iot.meshscene.bean.TaskTaskactionBean;

public class EditDeviceProperLeftData extends TaskTaskactionBean {
    public boolean itemSelet;
    public String selectValueName;//显示任务详情数据
    public Object seletValue;//保存任务详情数据

    public boolean isItemSelet() {
        return itemSelet;
    }

    public void setItemSelet(boolean itemSelet) {
        this.itemSelet = itemSelet;
    }

    public String getSelectValueName() {

        return selectValueName == null ? "" : selectValueName;
    }

    public void setSelectValueName(String selectValueName) {

        this.selectValueName = selectValueName;
    }

    /**
     * Unlike the display name, the raw value is not defaulted and may be null.
     */
    public Object getSeletValue() {
        return seletValue;
    }

    public void setSeletValue(Object seletValue) {
        this.seletValue = seletValue;
    }
}
