/*
 * Base holder for the device pick lists: the adapter calls setListeners once when the holder is
 * created, and bindData fills the holder from one item of type T.
 */
package com.aliyun.iot.ilop.page.device.mesh.scene.device;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseDeviceSelectViewHolder<T> extends RecyclerView.ViewHolder {
    public BaseDeviceSelectViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public static final String STATUS_ADDING = "adding";
    public static final String STATUS_DELETING = "deleting";
    public static final String STATUS_NORMAL = "normal";

    public abstract void setListeners();

    public abstract void bindData(T t);

}
