/*
 * RecyclerView adapter that shows one home name per row from a list of HomeData. It forwards row
 * taps to an optional listener as the row position.
 */
package com.aliyun.iot.ilop.page.device.home.manager.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.home.data.HomeData;

import java.util.List;

public class HomeManagerAdapter extends RecyclerView.Adapter<HomeManagerAdapter.HomeManagerViewHolder> {
    public static final String TAG = "HomeManagerAdapter";
    /**
     * Held by reference and not copied. updateAdapter swaps it and redraws everything.
     */
    public List<HomeData> homeDataList;
    public OnItemClickListener itemClickListener;

    public HomeManagerAdapter(List<HomeData> list) {
        homeDataList = list;
    }

    @Override
    public int getItemCount() {
        return homeDataList.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Replaces the whole list and refreshes every row. There is no per-item diff.
     */
    public void updateAdapter(List<HomeData> list) {
        homeDataList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull HomeManagerViewHolder holder, int position) {
        holder.bindData(homeDataList.get(position), position);
    }

    @NonNull
    @Override
    public HomeManagerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.device_activity_home_list_item, parent, false);
        return new HomeManagerViewHolder(view);
    }

    public class HomeManagerViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_home_name;

        public HomeManagerViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_home_name = itemView.findViewById(R.id.tv_home_name);
        }

        public void bindData(HomeData itemModel, int position) {
            // A null item leaves the text from whichever row this view showed before.
            if (itemModel != null) {
                tv_home_name.setText(itemModel.getName());
            }
            // A row gets a click handler only if a listener was set before it was bound.
            if (itemClickListener != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is the one captured when the row was bound. It can be stale
                        // if the list changes without a rebind.
                        itemClickListener.onItemClick(v, position);
                    }
                });
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int pos);
    }
}
