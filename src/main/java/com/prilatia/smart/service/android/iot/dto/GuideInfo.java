/*
 * Holds one provisioning guide entry: texts and icon URLs for a guide step and its help section, a
 * product key, a provisioning strategy string, an integer priority and an alert message. The three
 * public constants are the strategy strings the code names. The object travels as a Parcelable:
 * writeToParcel emits ten values in fixed order, nine strings plus one int. readFromParcel and the
 * Parcel constructor, used by CREATOR, must read them in the same order and with the same types.
 */
package com.prilatia.smart.service.android.iot.dto;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class GuideInfo implements Parcelable {

    /**
     * 蓝牙直接配网
     */
    public static final String STRATEGY_BLE_CONFIG = "ble config";
    /**
     * 蓝牙only配网
     */
    public static final String STRATEGY_BLE_ONLY_CONFIG = "smart config";
    /**
     * 蓝牙组网
     */
    public static final String STRATEGY_BLE_MESH_CONFIG = "ble mesh";

    /**
     * 引导图URL
     */
    private String dnGuideIcon;

    /**
     * 操作描述
     */
    private String dnCopywriting;

    /**
     * 按钮名称
     */
    private String buttonCopywriting;

    /**
     * 帮助说明标题
     */
    private String helpTitle;

    /**
     * 帮助说明图标
     */
    private String helpIcon;

    /**
     * 帮助说明描述
     */
    private String helpCopywriting;

    /**
     * ProductKey
     */
    private String productKey;

    /**
     * 配网策略
     */
    private String strategy;

    /**
     * 优先级
     */
    private int order;

    /**
     * 二维码配网alert提示
     */
    private String alertMessage;

    public String getDnGuideIcon() {
        return dnGuideIcon;
    }

    public void setDnGuideIcon(String dnGuideIcon) {
        this.dnGuideIcon = dnGuideIcon;
    }

    public String getDnCopywriting() {
        return dnCopywriting;
    }

    public void setDnCopywriting(String dnCopywriting) {
        this.dnCopywriting = dnCopywriting;
    }

    public String getButtonCopywriting() {
        return buttonCopywriting;
    }

    public void setButtonCopywriting(String buttonCopywriting) {
        this.buttonCopywriting = buttonCopywriting;
    }

    public String getHelpTitle() {
        return helpTitle;
    }

    public void setHelpTitle(String helpTitle) {
        this.helpTitle = helpTitle;
    }

    public String getHelpIcon() {
        return helpIcon;
    }

    public void setHelpIcon(String helpIcon) {
        this.helpIcon = helpIcon;
    }

    public String getHelpCopywriting() {
        return helpCopywriting;
    }

    public void setHelpCopywriting(String helpCopywriting) {
        this.helpCopywriting = helpCopywriting;
    }

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public String getStrategy() {
        return strategy;
    }

    public void setStrategy(String strategy) {
        this.strategy = strategy;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getAlertMessage() {
        return alertMessage;
    }

    public void setAlertMessage(String alertMessage) {
        this.alertMessage = alertMessage;
    }

    /**
     * Android rebuilds parcelled instances through this public static CREATOR field; newArray only
     * allocates an array of the requested size with every slot null.
     */
    public static final Creator<GuideInfo> CREATOR = new Creator<GuideInfo>() {
        @Override
        public GuideInfo createFromParcel(Parcel source) {
            return new GuideInfo(source);
        }

        @Override
        public GuideInfo[] newArray(int size) {
            return new GuideInfo[size];
        }
    };

    /**
     * Returns 0 because no field is a file descriptor or other special parcel object.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dnGuideIcon);
        dest.writeString(dnCopywriting);
        dest.writeString(buttonCopywriting);
        dest.writeString(helpTitle);
        dest.writeString(helpIcon);
        dest.writeString(helpCopywriting);
        dest.writeString(productKey);
        dest.writeString(strategy);
        dest.writeInt(order);
        dest.writeString(alertMessage);
    }

    /**
     * Overwrites all ten fields of this instance, so the parcel's read position must sit at the
     * start of data written by writeToParcel.
     */
    public void readFromParcel(Parcel in) {
        dnGuideIcon = in.readString();
        dnCopywriting = in.readString();
        buttonCopywriting = in.readString();
        helpTitle = in.readString();
        helpIcon = in.readString();
        helpCopywriting = in.readString();
        productKey = in.readString();
        strategy = in.readString();
        order = in.readInt();
        alertMessage = in.readString();
    }

    public GuideInfo() {
    }

    /**
     * Used by CREATOR and mirrors readFromParcel exactly, so a field added to one must be added to
     * the other and to writeToParcel at the same position.
     */
    public GuideInfo(Parcel in) {
        this.dnGuideIcon = in.readString();
        this.dnCopywriting = in.readString();
        this.buttonCopywriting = in.readString();
        this.helpTitle = in.readString();
        this.helpIcon = in.readString();
        this.helpCopywriting = in.readString();
        this.productKey = in.readString();
        this.strategy = in.readString();
        this.order = in.readInt();
        this.alertMessage = in.readString();
    }
}
