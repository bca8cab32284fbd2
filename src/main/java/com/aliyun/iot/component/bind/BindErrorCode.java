/*
 * Failure report built by BindDeviceBusines.buildErrorCode, holding the error code and message
 * with the product key and device name known at that point.
 */
package com.aliyun.iot.component.bind;

public class BindErrorCode {
    public String pk;

    public void setPk(String pk) {
        this.pk = pk;
    }

    public void setDn(String dn) {
        this.dn = dn;
    }

    public String getDn() {
        return dn;
    }

    public String getPk() {
        return pk;
    }
    /**
     * The code is a string such as 999306, 4106 or a server response code.
     */
    public String dn;
    public String message;
    public String code;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
