/*
 * Parcelable holder of four strings (eventMessage, eventId, eventName, pushSwitch) that can be
 * passed between Android components. writeToParcel writes them in that order, the Parcel
 * constructor reads them back in the same order, and CREATOR calls that constructor. Since all
 * four are strings, a mismatch in order would not fail; it would silently swap values between
 * fields.
 */
package com.aliyun.iot.ilop.page.scene.data;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceMessage implements Parcelable {


    public String getEventMessage() {
        return eventMessage;
    }

    public String getEventId() {
        return eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public String getPushSwitch() {
        return pushSwitch;
    }

    public void setEventMessage(String eventMessage) {
        this.eventMessage = eventMessage;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setPushSwitch(String pushSwitch) {
        this.pushSwitch = pushSwitch;
    }

    public String eventMessage;

    public String eventId;

    public String eventName;

    /**
     * Stored as a string rather than a boolean; this class neither parses nor checks its value.
     */
    public String pushSwitch;

    /**
     * Leaves all four strings null. A null string written to a Parcel reads back as null, so an
     * empty instance survives a round trip.
     */
    public DeviceMessage() {
    }

    /**
     * Must read the four strings in the same sequence as writeToParcel writes them.
     */
    public DeviceMessage(Parcel in) {
        eventMessage = in.readString();
        eventId = in.readString();
        eventName = in.readString();
        pushSwitch = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are among the parceled contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(eventMessage);
        dest.writeString(eventId);
        dest.writeString(eventName);
        dest.writeString(pushSwitch);
    }

    /**
     * Lets Android rebuild instances through the Parcel constructor; newArray returns an array of
     * nulls.
     */
    public static final Creator<DeviceMessage> CREATOR = new Creator<DeviceMessage>() {
        @Override
        public DeviceMessage createFromParcel(Parcel in) {
            return new DeviceMessage(in);
        }

        @Override
        public DeviceMessage[] newArray(int size) {
            return new DeviceMessage[size];
        }
    };

    @Override
    public String toString() {
        return "DeviceMessage{" +
                "eventMessage='" + eventMessage + '\'' +
                ", eventId='" + eventId + '\'' +
                ", eventName='" + eventName + '\'' +
                ", pushSwitch='" + pushSwitch + '\'' +
                '}';
    }
}
