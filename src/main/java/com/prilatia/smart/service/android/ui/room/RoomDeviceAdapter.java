/*
 * Keeps its own copy of a room's device list and binds each device to one row that shows a name.
 * Callers hand in a whole new list through setDevices, which redraws every row. Each row shows the
 * device's nickname, or the product name when the nickname is empty.
 */
package com.prilatia.smart.service.android.ui.room;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilatia.smart.service.android.R;
import com.prilatia.smart.service.android.iot.dto.HomeDevice;
import com.prilatia.smart.service.android.ui.widget.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices of a room, one row each with the device's name.
 */
public class RoomDeviceAdapter extends RecyclerView.Adapter<RoomDeviceAdapter.RoomDeviceViewHolder> {

    /**
     * Owned by the adapter: setDevices copies the caller's elements in, so later changes to the
     * caller's list don't reach the rows until setDevices is called again.
     */
    public final List<HomeDevice> mDevices = new ArrayList<>();

    @SuppressLint("NotifyDataSetChanged")
    public void setDevices(List<HomeDevice> devices) {
        // Clear, then add, so a null argument leaves the list empty rather than keeping the old
        // rows.
        mDevices.clear();
        if (devices != null) {
            mDevices.addAll(devices);
        }
        // No per-item diff is computed, so every visible row is rebound after each call.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RoomDeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RoomDeviceViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RoomDeviceViewHolder holder, int position) {
        holder.bindData(mDevices.get(position));
    }

    @Override
    public int getItemCount() {
        return mDevices.size();
    }

    public static class RoomDeviceViewHolder extends BaseViewHolder<HomeDevice> {

        public RoomDeviceViewHolder(@NonNull ViewGroup parent) {
            super(parent, R.layout.layout_room_device_item);
        }

        @Override
        public void bindData(HomeDevice data) {
            // The view is looked up on every bind rather than kept in a field.
            TextView tvName = itemView.findViewById(R.id.tvRoomDeviceItemName);
            // A null device gives an empty name. Otherwise the nickname is used, and an empty
            // nickname falls back to the product name. For example, nickname "" with product name
            // "Lamp" shows "Lamp".
            String name = data == null ? "" : data.getNickName();
            if (TextUtils.isEmpty(name) && data != null) {
                name = data.getProductName();
            }
            tvName.setText(name);
        }
    }
}
