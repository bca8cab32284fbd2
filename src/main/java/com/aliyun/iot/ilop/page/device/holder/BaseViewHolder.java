/*
 * Abstract RecyclerView holder whose subclasses bind any data object through upDate.
 */
package com.aliyun.iot.ilop.page.device.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View view){
        super(view);
    }

    public abstract void upDate(Object data) ;
}
