/*
 * Serializable filter key made of productKey, deviceName and a reset flag, compared by its string
 * form.
 */
package com.aliyun.iot.component.find;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

public class FilterData implements Serializable {

    public String productKey;

    public String deviceName;

    public Boolean reset;

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public Boolean getReset() {
        return reset;
    }

    public void setReset(Boolean reset) {
        this.reset = reset;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Two FilterData objects are equal when their toString results match; for example pk1, dev
        // and true give pk1devtrue, and a null field appears as the text null.
        if(obj instanceof FilterData){
            return obj.toString().equals(this.toString());
        }
        return false;
    }

    @NonNull
    @Override
    public String toString() {
        return productKey + deviceName + reset;
    }
}
