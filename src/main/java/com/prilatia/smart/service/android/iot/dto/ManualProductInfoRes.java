package com.prilatia.smart.service.android.iot.dto;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * A product that can be added by hand, with its category.
 */
@Keep
public class ManualProductInfoRes implements Parcelable {

    private String productKey;

    private String name;

    private String image;

    private long categoryId;

    private String categoryKey;

    private String categoryName;

    private String netType;

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryKey() {
        return categoryKey;
    }

    public void setCategoryKey(String categoryKey) {
        this.categoryKey = categoryKey;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getNetType() {
        return netType;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public ManualProductInfoRes() {
    }

    protected ManualProductInfoRes(Parcel in) {
        productKey = in.readString();
        name = in.readString();
        image = in.readString();
        categoryId = in.readLong();
        categoryKey = in.readString();
        categoryName = in.readString();
        netType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productKey);
        dest.writeString(name);
        dest.writeString(image);
        dest.writeLong(categoryId);
        dest.writeString(categoryKey);
        dest.writeString(categoryName);
        dest.writeString(netType);
    }

    @Override
    public int describeContents() {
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
