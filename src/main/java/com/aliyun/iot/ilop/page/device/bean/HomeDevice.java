/*
 * Serializable holder for a check flag and an element type, alongside string constants for shared
 * and device roles and a gateway node type.
 */
package com.aliyun.iot.ilop.page.device.bean;

import java.io.Serializable;

public class HomeDevice implements Serializable {

    /**
     * Constants only; no member of this class reads them.
     */
    public static final String MYROLE_SHARE = "SHARED";
    public static final String MYROLE_DEVICE = "DEVICE";
    public static final String NODE_TYPE_GATEWAY = "GATEWAY";

    public boolean isCheck;
    public String elementType;

    public String getElementType() {
        return elementType;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setElementType(String elementType) {
        this.elementType = elementType;
    }
}
