/*
 * Wraps a single product key string, reachable through the public field or its accessors.
 */
package com.prilatia.smart.service.android.iot.dto;

import androidx.annotation.Keep;

@Keep
public class ProductKeyRes {

    public String productKey;

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }
}
