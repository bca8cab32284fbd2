/*
 * Adds a map of service arguments to the device property action and carries both through a Parcel.
 * The parent's fields are written and read first and the map after, so both sides keep the same
 * order.
 */
package com.aliyun.iot.ilop.page.scene.data.scene;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Action that invokes a device service (property type 2); params maps the service's argument
 * identifiers to their values.
 */
public class DeviceServiceAction extends DevicePropertyAction implements Parcelable {

    /**
     * Null for an action built with the no-argument constructor; one read from a Parcel always
     * gets a HashMap, empty if nothing was stored.
     */
    public Map<String, Object> params;

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent first; the Parcel constructor reads back in this same order.
        super.writeToParcel(dest, flags);
        dest.writeMap(this.params);
    }

    public DeviceServiceAction() {
    }

    public DeviceServiceAction(Parcel in) {
        super(in);
        // readMap fills a map that already exists, so the map must be created before the read.
        this.params = new HashMap<>();
        in.readMap(this.params, getClass().getClassLoader());
    }

    public static final Parcelable.Creator<DeviceServiceAction> CREATOR = new Parcelable.Creator<DeviceServiceAction>() {
        @Override
        public DeviceServiceAction createFromParcel(Parcel source) {
            return new DeviceServiceAction(source);
        }

        @Override
        public DeviceServiceAction[] newArray(int size) {
            return new DeviceServiceAction[size];
        }
    };
}
