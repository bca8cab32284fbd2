/*
 * Control group model whose equality rests on its inherited text form.
 */
package com.aliyun.iot.ilop.page.device.bean;

import com.aliyun.iot.modules.api.model.ControlGroupModel;

/**
 * 生成群组创建新群组选择设备数据
 */
public class DeviceControlGroupData extends ControlGroupModel {

    /**
     * Equal exactly when both toString outputs match; a non-instance or null gives false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof DeviceControlGroupData) {
            DeviceControlGroupData i = (DeviceControlGroupData) obj;
            return i.toString().equals(this.toString());
        }
        return false;
    }
}
