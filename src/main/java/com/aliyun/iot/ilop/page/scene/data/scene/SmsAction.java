/*
 * Holds the text of an SMS action and moves that single string through an Android Parcel.
 */
package com.aliyun.iot.ilop.page.scene.data.scene;

import android.os.Parcel;
import android.os.Parcelable;

public class SmsAction extends TCA implements Parcelable{

    public String smsContent;

    public String getSmsContent() {
        return smsContent;
    }

    public void setSmsContent(String smsContent) {
        this.smsContent = smsContent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The whole parcel layout is this one string, so the Parcel constructor reads just one string
     * back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.smsContent);
    }

    public SmsAction() {
    }

    public SmsAction(Parcel in) {
        this.smsContent = in.readString();
    }

    public static final Parcelable.Creator<SmsAction> CREATOR = new Parcelable.Creator<SmsAction>() {
        @Override
        public SmsAction createFromParcel(Parcel source) {
            return new SmsAction(source);
        }

        @Override
        public SmsAction[] newArray(int size) {
            return new SmsAction[size];
        }
    };
}
