/*
 * Lists one row per device in its list, each inflated from the same item layout that
 * RoomAddDeviceAdapter uses for its second section. The holder looks up the add button, image,
 * name, location label and divider views. The row count follows the list size, and notifyData
 * replaces the list reference and redraws every row.
 */
package com.aliyun.iot.ilop.page.device.room.detail.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.bean.DeviceData;

import java.util.ArrayList;
import java.util.List;

public class RoomNotAddDeviceAdapter extends RecyclerView.Adapter<RoomNotAddDeviceAdapter.RoomNotAddDeviceViewHolder> {

    public String roomId;
    public String homeId;
    public List<DeviceData> deviceDataList = new ArrayList<>();

    /**
     * Keeps the caller's list object itself, so later changes to that list show after a notify
     * call.
     */
    public RoomNotAddDeviceAdapter(List<DeviceData> deviceDataList, String roomId, String homeId){
        this.deviceDataList = deviceDataList;
        this.roomId = roomId;
        this.homeId = homeId;
    }

    public void notifyData(List<DeviceData> deviceDatas){
        this.deviceDataList = deviceDatas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One row per device with no header, so an empty list shows no rows.
        return deviceDataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RoomNotAddDeviceViewHolder holder, int position) {

    }

    @NonNull
    @Override
    public RoomNotAddDeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_activity_room_noadd_device_item, parent,false);
        return new RoomNotAddDeviceViewHolder(view);
    }

    /**
     * Static, so it holds no reference to the adapter and cannot read the adapter's fields.
     */
    public static class RoomNotAddDeviceViewHolder extends RecyclerView.ViewHolder {

        public ImageView mAddDeviceIv;
        public ImageView mDeviceImg;
        public TextView mDeviceNameTv;
        public TextView mDeviceRoomTv;
        public View mLine;

        public RoomNotAddDeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            mAddDeviceIv = itemView.findViewById(R.id.iv_add_device);
            mDeviceImg = itemView.findViewById(R.id.iv_device_img);
            mDeviceNameTv = itemView.findViewById(R.id.tv_device_name);
            mDeviceRoomTv = itemView.findViewById(R.id.tv_device_room);
            mLine = itemView.findViewById(R.id.v_line);
        }
    }

    public OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener{
        void addItemListener(View view, int p);
    }
}
