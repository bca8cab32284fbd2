/*
 * Parcelable settings for a frequency-driven run on one device: a notify interval in milliseconds,
 * the device id, a group count and a strategy code. The getters and setters are plain, and the
 * parcel layout is the part that needs care.
 */
package com.aliyun.alink.linksdk.rhythm.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BoneStartData implements Parcelable {

    /**
     * 骨架频率命令间隔（ms）
     */
    private int frequencyNotifyInterval;

    /**
     * 设备名称或者灯条名称
     */
    private String iotId;

    /**
     * 骨架支持设备分组 1 分两组
     */
    private int frequencyNumber;

    /**
     * 骨架策略
     */
    private int channelStrategy;

    public int getFrequencyNotifyInterval() {
        return frequencyNotifyInterval;
    }

    public void setFrequencyNotifyInterval(int frequencyNotifyInterval) {
        this.frequencyNotifyInterval = frequencyNotifyInterval;
    }

    public String getIotId() {
        return iotId;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }

    public int getFrequencyNumber() {
        return frequencyNumber;
    }

    public void setFrequencyNumber(int frequencyNumber) {
        this.frequencyNumber = frequencyNumber;
    }

    public int getChannelStrategy() {
        return channelStrategy;
    }

    public void setChannelStrategy(int channelStrategy) {
        this.channelStrategy = channelStrategy;
    }

    public BoneStartData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The write order is iotId, frequencyNumber, channelStrategy, frequencyNotifyInterval,
        // which differs from the field declaration order. The Parcel constructor must read in
        // exactly this order, or values land in the wrong fields.
        dest.writeString(iotId);
        dest.writeInt(frequencyNumber);
        dest.writeInt(channelStrategy);
        dest.writeInt(frequencyNotifyInterval);


    }

    /**
     * Reads the fields in the same order writeToParcel wrote them; a new field must be added at
     * the same position in both.
     */
    public BoneStartData(Parcel source) {
        iotId = source.readString();
        frequencyNumber = source.readInt();
        channelStrategy = source.readInt();
        frequencyNotifyInterval = source.readInt();

    }

    /**
     * Android uses this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<BoneStartData> CREATOR = new Creator<BoneStartData>() {

        @Override
        public BoneStartData createFromParcel(Parcel source) {
            return new BoneStartData(source);
        }

        @Override
        public BoneStartData[] newArray(int size) {
            return new BoneStartData[size];
        }
    };
}
