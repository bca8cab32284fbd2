/*
 * Base for device pick lists: it holds SelectDeviceData rows and their in-use and selected flags,
 * and leaves select-all logic and holder creation to subclasses. RecyclerView's onCreateViewHolder
 * hands off to the one-argument abstract version and then wires that holder's listeners, so
 * subclasses only need to bind data.
 */
package com.aliyun.iot.ilop.page.device.mesh.scene.device;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.page.device.mesh.data.SelectDeviceData;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDeviceSelectAdapter <T> extends RecyclerView.Adapter<BaseDeviceSelectViewHolder<T>> {

    public ArrayList<SelectDeviceData> mList;

    /**
     * Built once per adapter from the application context, not from an activity.
     */
    public LayoutInflater inflater = LayoutInflater.from(AApplication.getInstance());


    /**
     * Keeps the caller's list itself, not a copy, until updataList replaces it.
     */
    public BaseDeviceSelectAdapter(ArrayList<SelectDeviceData> list) {
        mList = list;
    }

    /**
     * 是否能全选
     *
     * @return 返回可选size
     */
    public int canSelectAll() {
        // Counts rows that are neither in use nor already selected; for three rows where one is in
        // use and one is selected, this gives 1.
        int count = 0;
        for (SelectDeviceData selectDeviceData : mList) {
            if (!selectDeviceData.isUse() && !selectDeviceData.isSelect()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public ArrayList<SelectDeviceData> getList(){
        return mList == null ? new ArrayList<>() : mList;
    }


    public boolean isUse(int position) {
        return mList.get(position).isUse();
    }

    /**
     * A row in use is left unchanged; any other row flips its selected flag, and the whole list is
     * redrawn.
     */
    public void selectItem(int position) {
        if (mList.get(position).isUse()) {
            return;
        } else {
            if (mList.get(position).isSelect()) {
                mList.get(position).setSelect(false);
            } else {
                mList.get(position).setSelect(true);
            }
            notifyDataSetChanged();
        }
    }

    public abstract void clickAll(boolean select);



    public abstract boolean isSelectAll();

    public abstract int getSelectCount();

    public SelectDeviceItemClickListener mListener;

    public void setItemClick(SelectDeviceItemClickListener listener) {
        mListener = listener;

    }

    /**
     * A null list clears the current list in place, which also empties the caller's list if it is
     * still the one given to the constructor; a non-null list is copied.
     */
    public void updataList(List<SelectDeviceData> list) {
        if (list == null){
            if (mList != null && mList.size() > 0){
                mList.clear();
                notifyDataSetChanged();
            }
        }else {
            mList = new ArrayList<>(list);
            notifyDataSetChanged();
        }
    }

    public abstract BaseDeviceSelectViewHolder<T> onCreateViewHolder(ViewGroup viewGroup);

    @NonNull
    @Override
    public BaseDeviceSelectViewHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseDeviceSelectViewHolder<T> holder = onCreateViewHolder(parent);
        holder.setListeners();
        return holder;
    }
}
