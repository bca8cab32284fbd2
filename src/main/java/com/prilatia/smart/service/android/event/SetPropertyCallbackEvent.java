/*
 * Reports one property-set result for a device; aError is nullable, so null-check it even when
 * success is false.
 */
package com.prilatia.smart.service.android.event;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.aliyun.alink.linksdk.tools.AError;

@Keep
public class SetPropertyCallbackEvent {

    /**
     * 本次设置属性的设备的id
     */
    public String iotId;

    /**
     * 本次设置属性是否成功
     */
    public boolean success;

    /**
     * 可能的服务器错误码,或本地错误码
     */
    @Nullable
    public AError aError;

}
