/*
 * A base RecyclerView holder that stores a presenter, an item click listener and the last bound
 * item for subclasses. Subclasses supply the layout id and the binding. The listener receives a
 * clicked view and an item.
 */
package com.aliyun.iot.ilop.page.scene.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.Serializable;

/**
 * description RecyclerView ViewHolder 基类
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BasePresenter mBasePresenter = null;
    public OnItemClickListener mOnItemClickListener = null;
    public Serializable mData = null;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract int getLayoutId();

    public void setOnClickListener(OnItemClickListener onClickListener) {
        mOnItemClickListener = onClickListener;
    }

    public void setPresenter(BasePresenter basePresenter) {
        mBasePresenter = basePresenter;
    }

    /**
     * 数据填充
     *
     * @param i    i
     * @param data data
     */
    public void update(Serializable data, int i) {
        // Subclasses that override update should call this so mData holds the bound item; the
        // position i is not used here.
        mData = data;
    }

    /**
     * 点击事件
     */
    public interface OnItemClickListener {
        void onItemClick(View v, Serializable data);
    }
}
