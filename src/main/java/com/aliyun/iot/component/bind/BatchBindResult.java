/*
 * Holds a batch bind response envelope: a numeric code, raw and localized messages, and a list of
 * per-device result items. It has plain getters and setters, and a toString that prints every
 * field.
 */
package com.aliyun.iot.component.bind;

import java.util.List;

public class BatchBindResult {
    public int code;
    public String message;
    public String localizedMsg;
    /**
     * Left null until set, and toString then prints data=null.
     */
    public List<BatchBindResultItem> data;

    public int getCode() {
        return code;
    }

    public List<BatchBindResultItem> getData() {
        return data;
    }

    public String getLocalizedMsg() {
        return localizedMsg;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(List<BatchBindResultItem> data) {
        this.data = data;
    }

    public void setLocalizedMsg(String localizedMsg) {
        this.localizedMsg = localizedMsg;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "BatchBindResult{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", localizedMsg='" + localizedMsg + '\'' +
                ", data=" + data +
                '}';
    }
}
