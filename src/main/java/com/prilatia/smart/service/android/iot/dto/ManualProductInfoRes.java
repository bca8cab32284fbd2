/*
 * Lets a product picked from the manual-add list travel in a Parcel. It writes seven inherited
 * fields and reads them back in the same order through CREATOR.
 */
package com.prilatia.smart.service.android.iot.dto;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * A product that can be added by hand, with its category; its parcel leaves out the product id.
 */
@Keep
public class ManualProductInfoRes extends ProductInfoRes implements Parcelable {

    public ManualProductInfoRes() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. productId is not parcelled,
     * so it stays null on the copy.
     */
    protected ManualProductInfoRes(Parcel in) {
        setProductKey(in.readString());
        setName(in.readString());
        setImage(in.readString());
        setCategoryId(in.readLong());
        setCategoryKey(in.readString());
        setCategoryName(in.readString());
        setNetType(in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getProductKey());
        dest.writeString(getName());
        dest.writeString(getImage());
        // categoryId goes in as a long, matching the readLong in the constructor.
        dest.writeLong(getCategoryId());
        dest.writeString(getCategoryKey());
        dest.writeString(getCategoryName());
        dest.writeString(getNetType());
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    public static final Creator<ManualProductInfoRes> CREATOR = new Creator<ManualProductInfoRes>() {
        @Override
        public ManualProductInfoRes createFromParcel(Parcel in) {
            return new ManualProductInfoRes(in);
        }

        @Override
        public ManualProductInfoRes[] newArray(int size) {
            return new ManualProductInfoRes[size];
        }
    };
}
