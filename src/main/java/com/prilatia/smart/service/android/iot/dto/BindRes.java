/*
 * Carries an IoT bind or bind-check result, made of an iotId, a category key and a detail page
 * router URL, and passes it between Android components as a Parcelable. writeToParcel writes the
 * three strings in one fixed order. readFromParcel and the Parcel constructor, which CREATOR uses,
 * read them back in that same order, so adding or reordering a field means changing all three
 * together.
 */
package com.prilatia.smart.service.android.iot.dto;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * Iot绑定及检测绑定返回结果
 */
@Keep
public class BindRes implements Parcelable {

    private String iotId;//iotId

    private String categoryKey;//品类标识

    private String pageRouterUrl;//详情界面地址

    public String getIotId() {
        return iotId;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }

    public String getCategoryKey() {
        return categoryKey;
    }

    public void setCategoryKey(String categoryKey) {
        this.categoryKey = categoryKey;
    }

    public String getPageRouterUrl() {
        return pageRouterUrl;
    }

    public void setPageRouterUrl(String pageRouterUrl) {
        this.pageRouterUrl = pageRouterUrl;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(iotId);
        dest.writeString(categoryKey);
        dest.writeString(pageRouterUrl);
    }

    /**
     * Refills an existing instance instead of allocating a new one, and must consume the parcel
     * exactly as writeToParcel produced it.
     */
    public void readFromParcel(Parcel in) {
        iotId = in.readString();
        categoryKey = in.readString();
        pageRouterUrl = in.readString();
    }

    public BindRes() {
    }

    public BindRes(Parcel in) {
        this.iotId = in.readString();
        this.categoryKey = in.readString();
        this.pageRouterUrl = in.readString();
    }

    public static final Parcelable.Creator<BindRes> CREATOR = new Parcelable.Creator<BindRes>() {
        @Override
        public BindRes createFromParcel(Parcel source) {
            return new BindRes(source);
        }

        @Override
        public BindRes[] newArray(int size) {
            return new BindRes[size];
        }
    };

    @Override
    public String toString() {
        return "{" +
                "iotId='" + iotId + '\'' +
                ", categoryKey='" + categoryKey + '\'' +
                ", pageRouterUrl='" + pageRouterUrl + '\'' +
                '}';
    }
}
