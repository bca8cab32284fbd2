/*
 * Describes a device offered for an OTA upgrade by its iotId, icon, display name, network type and
 * integer status, and passes it between Android components as a Parcelable. writeToParcel writes
 * the four strings and then the int. readFromParcel and the Parcel constructor behind CREATOR read
 * the same sequence back, so the three must change together.
 */
package com.prilatia.smart.service.android.iot.dto;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * OTA升级设备
 */
@Keep
public class OTADevice implements Parcelable {

    /**
     * iotId
     */
    private String iotId;

    /**
     * 设备icon
     */
    private String deviceIcon;

    /**
     * 显示名称
     */
    private String deviceDisplayName;

    /**
     * 设备网络类型
     */
    private String deviceNetType;

    /**
     * 设备状态
     */
    private int deviceStatus;

    public String getIotId() {
        return iotId;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }

    public String getDeviceIcon() {
        return deviceIcon;
    }

    public void setDeviceIcon(String deviceIcon) {
        this.deviceIcon = deviceIcon;
    }

    public String getDeviceDisplayName() {
        return deviceDisplayName;
    }

    public void setDeviceDisplayName(String deviceDisplayName) {
        this.deviceDisplayName = deviceDisplayName;
    }

    public String getDeviceNetType() {
        return deviceNetType;
    }

    public void setDeviceNetType(String deviceNetType) {
        this.deviceNetType = deviceNetType;
    }

    public int getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(int deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public static final Creator<OTADevice> CREATOR = new Creator<OTADevice>() {
        @Override
        public OTADevice createFromParcel(Parcel source) {
            return new OTADevice(source);
        }

        @Override
        public OTADevice[] newArray(int size) {
            return new OTADevice[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(iotId);
        dest.writeString(deviceIcon);
        dest.writeString(deviceDisplayName);
        dest.writeString(deviceNetType);
        dest.writeInt(deviceStatus);
    }

    /**
     * Refills this instance in place from a parcel positioned at data written by writeToParcel.
     */
    public void readFromParcel(Parcel in) {
        iotId = in.readString();
        deviceIcon = in.readString();
        deviceDisplayName = in.readString();
        deviceNetType = in.readString();
        deviceStatus = in.readInt();
    }

    public OTADevice() {
    }

    /**
     * Reached through CREATOR.createFromParcel; reads the same five values in the same order as
     * readFromParcel.
     */
    public OTADevice(Parcel in) {
        this.iotId = in.readString();
        this.deviceIcon = in.readString();
        this.deviceDisplayName = in.readString();
        this.deviceNetType = in.readString();
        this.deviceStatus = in.readInt();
    }
}
