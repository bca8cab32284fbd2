/*
 * Pairs an identify string with a sight id and name, sceneNumber and switchNumber, and an
 * errorCode with its message. It is a plain data holder whose only logic is the null handling in
 * some getters.
 */
package com.aliyun.iot.meshscene.bean;

public class IdentifyListItemBean {

    /**
     * The int fields default to 0 when absent from the input, so a zero errorCode cannot be told
     * apart from an unset one here.
     */
    public int errorCode;
    public String errorMessage;
    public String identify;
    public int sceneNumber;
    public String sightId;
    public String sightName;
    public int switchNumber;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage == null ? "" : errorMessage;
    }

    public String getIdentify() {
        return identify == null ? "" : identify;
    }

    public int getSceneNumber() {
        return sceneNumber;
    }

    public String getSightId() {
        return sightId == null ? "" : sightId;
    }

    /**
     * Unlike the other string getters in this class, getSightName returns the field as stored, so
     * it can yield null.
     */
    public String getSightName() {
        return sightName;
    }

    public int getSwitchNumber() {
        return switchNumber;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    public void setSceneNumber(int sceneNumber) {
        this.sceneNumber = sceneNumber;
    }

    public void setSightId(String sightId) {
        this.sightId = sightId;
    }

    public void setSightName(String sightName) {
        this.sightName = sightName;
    }

    public void setSwitchNumber(int switchNumber) {
        this.switchNumber = switchNumber;
    }
}
