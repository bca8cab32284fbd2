/*
 * Base view holder that inflates its row layout in the constructor and leaves binding one item to
 * subclasses through bindData.
 */
package com.prilatia.smart.service.android.ui.widget;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A view holder that inflates its item layout into the parent and binds one item.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(@NonNull ViewGroup parent, @LayoutRes int layoutId) {
        // The parent gives the context and layout params. attachToRoot is false because
        // RecyclerView adds the item view itself.
        super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    public abstract void bindData(T data);
}
