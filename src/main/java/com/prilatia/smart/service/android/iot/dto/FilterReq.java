/*
 * Carries only a product key, the one field this type sends for each found device in the filter
 * check.
 */
package com.prilatia.smart.service.android.iot.dto;

import androidx.annotation.Keep;

/**
 * A found device to check against the products the app may add.
 */
@Keep
public class FilterReq {

    private String productKey;

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }
}
