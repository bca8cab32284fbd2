/*
 * Holds one device's send result: code, id, nickname, message and MAC. Static helpers format a MAC
 * string and turn a result code into a localized message.
 */
package com.aliyun.iot.ilop.page.device.mesh.data;

import android.text.TextUtils;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.page.device.R;

import java.io.Serializable;

public class SendResultBean implements Serializable{
    /**
     * code : 200
     * iotId : sdfcbsdisdb2ksd
     * nickName : 设备1
     * message : 发送成功
     */

    public int code;
    public String iotId;
    public String nickName;
    public String message;
    public String mac;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getIotId() {
        return iotId;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Inserts a colon after every two characters, then removes the trailing one: "A1B2C3" becomes
     * "A1:B2:C3:" and then "A1:B2:C3"; null or empty input gives an empty string.
     */
    public static String getMac(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return "";
        } else {
            String newMac =  mac.replaceAll("(.{2})", "$1:");
            return newMac.substring(0, newMac.length() - 1);
        }
    }

    /**
     * Codes -13 and -50 get their own messages; every other code, including 200 from the sample
     * above, gets the default message.
     */
    public static String getErrorMessageByCode(int code) {

        switch (code) {
            case -13:// 设置超时
                return AApplication.getInstance().getString(R.string.mesh_scenes_device_commit_setting_timeout);
            case -50://内部错误
                return AApplication.getInstance().getString(R.string.mesh_scenes_device_commit_inner_error_tip);
            default:
                return AApplication.getInstance().getString(R.string.mesh_scenes_device_commit_limit_device_dont_add);
        }
    }


}
