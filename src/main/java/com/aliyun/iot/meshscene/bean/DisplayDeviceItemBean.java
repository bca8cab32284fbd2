/*
 * Carries one displayed device entry: an iotId, a nickname, a status and a class value. All are
 * plain strings returned as stored, so any getter can return null.
 */
package com.aliyun.iot.meshscene.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class DisplayDeviceItemBean {

    /**
     * fastjson reads and writes this field under the JSON key "class", since class cannot be a
     * Java field name.
     */
    @JSONField(name = "class")
    public String classX;
    public String iotId;
    public String nickName;
    public String status;

    public String getClassX() {
        return classX;
    }

    public String getIotId() {
        return iotId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getStatus() {
        return status;
    }

    public void setClassX(String classX) {
        this.classX = classX;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
