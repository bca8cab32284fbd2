/*
 * Carries the scene call's result fields as a plain bean with getters and setters and no logic.
 */
package com.aliyun.iot.ilop.page.device.mesh.data;

/**
 * 场景接口的返回值
 */
public class JSModel {

    /**
     * switchNumber : 9
     * sceneNumber : 12
     * sightId : 111
     * identify : null
     */

    public int switchNumber; //存在设备数量
    public int sceneNumber;//当前场景总数量
    public String sightId;//场景ID
    public String identify;// 进入主界面类型

    /**
     * The int fields read 0 when never set.
     */
    public int getSwitchNumber() {
        return switchNumber;
    }

    public void setSwitchNumber(int switchNumber) {
        this.switchNumber = switchNumber;
    }

    public int getSceneNumber() {
        return sceneNumber;
    }

    public void setSceneNumber(int sceneNumber) {
        this.sceneNumber = sceneNumber;
    }

    public String getSightId() {
        // Returns the field as is, so a caller must expect null here and from getIdentify, as in
        // the sample above.
        return sightId;
    }

    public void setSightId(String sightId) {
        this.sightId = sightId;
    }

    public String getIdentify() {
        return identify;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }
}
