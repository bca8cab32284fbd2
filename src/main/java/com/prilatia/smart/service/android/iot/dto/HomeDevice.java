/*
 * Plain DTO for one device of a home, with its id, product name and nickname, filled through the
 * setters. Unlike HomeElement, it has no display-name fallback, so callers that want one must pick
 * between the two names themselves.
 */
package com.prilatia.smart.service.android.iot.dto;

import android.text.TextUtils;

import androidx.annotation.Keep;

/**
 * A device of the home as the device query answers it, for the room screens.
 */
@Keep
public class HomeDevice {

    private String iotId;

    private String productName;

    private String nickName;

    public String getIotId() {
        return iotId;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
