package com.prilatia.smart.service.android.iot.dto;

import androidx.annotation.Keep;

/**
 * Answer of binding a virtual device from its QR code.
 */
@Keep
public class VirtualBindRes {

    private String iotId;

    private String productKey;

    public String getIotId() {
        return iotId;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }
}
