/*
 * Holds a scan plugin's name and sort weight, carries both across Android parcels, and orders
 * beans by ascending weight.
 */
package com.aliyun.iot.aep.component.scan;

import android.os.Parcel;
import android.os.Parcelable;

public class ScanPluginBean implements Parcelable,Comparable {
    public String name;  //插件名
    public int weight;  //插件排序用

    public ScanPluginBean(String name, int weight) {
        this.name = name;
        this.weight = weight;
    }

    /**
     * Reads the fields in the same order that writeToParcel writes them, so changing the order in
     * one place breaks the round trip.
     */
    public ScanPluginBean(Parcel in) {
        name = in.readString();
        weight = in.readInt();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(weight);
    }

    public static final Creator<ScanPluginBean> CREATOR = new Creator<ScanPluginBean>() {
        @Override
        public ScanPluginBean createFromParcel(Parcel in) {
            return new ScanPluginBean(in);
        }

        @Override
        public ScanPluginBean[] newArray(int size) {
            return new ScanPluginBean[size];
        }
    };

    @Override
    public int compareTo(Object o) {
        ScanPluginBean bean = (ScanPluginBean) (o);
        // Lower weight sorts first: weights 3 and 10 give 3 - 10 = -7. Passing anything that is
        // not a ScanPluginBean throws ClassCastException.
        return weight - bean.weight;
    }
}
