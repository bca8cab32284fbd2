/*
 * Turns an IoTResponse into a checked exception, copying its code and id and taking its message
 * from IoTResponseUtils.
 */
package com.prilatia.smart.service.android.iot.exception;

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.prilatia.smart.service.android.iot.IoTResponseUtils;

public class IoTRequestBizException extends  Exception{

    /**
     * Stays -1 when the response is null, because the constructor then copies nothing; id likewise
     * stays null.
     */
    public int code=-1;

    public String id;

    public IoTRequestBizException(IoTResponse ioTResponse) {
        super(ioTResponse == null ? "ioTResponse is empty" : IoTResponseUtils.getMessage(ioTResponse));
        if (ioTResponse != null) {
            this.code = ioTResponse.getCode();
            this.id = ioTResponse.getId();
        }
    }

    public int getCode() {
        return code;
    }

    public String getId() {
        return id;
    }
}
