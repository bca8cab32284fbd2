/*
 * Parcelable creator for MeshControlDevice. createFromParcel hands all reading to the device's
 * Parcel constructor, so that constructor must read fields in the order the device writes them.
 * newArray returns an array of nulls.
 */
package app.mesh.provision.task.bean.impl.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.ailabs.iot.mesh.task.bean.MeshControlDevice;

/**
 * Reads a MeshControlDevice back from a parcel.
 */
public class MeshControlDeviceCreator implements Parcelable.Creator<MeshControlDevice> {

    @Override
    public MeshControlDevice createFromParcel(Parcel parcel) {
        return new MeshControlDevice(parcel);
    }

    @Override
    public MeshControlDevice[] newArray(int size) {
        return new MeshControlDevice[size];
    }
}
