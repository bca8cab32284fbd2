/*
 * Request that carries one device iotId; toString prints "iotId:null" when that id is null or
 * empty.
 */
package com.aliyun.iot.ilop.page.device.bean.request;

import android.text.TextUtils;

import com.aliyun.iot.ilop.page.device.module.base.PresenterRequest;

public class IotIdPresenterRequest extends PresenterRequest {
    public String iotId;

    @Override
    public String toString() {
        return "iotId:" + (TextUtils.isEmpty(iotId)? "null" : iotId);
    }
}
