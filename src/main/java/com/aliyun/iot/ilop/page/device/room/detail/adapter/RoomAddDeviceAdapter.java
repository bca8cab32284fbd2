/*
 * Drives a RecyclerView that shows a room name header, then rows from a first device list with
 * delete buttons and sort handles, then rows from a second list with add buttons and a location
 * label. Positions form one flat sequence: position 0 is the header, positions 1 to n map to the
 * first list at position-1, and the rest map to the second list after subtracting n+1. The three
 * inner holders bind from the adapter's shared fields and report clicks through the single
 * OnItemClickListener. notifyData and notifyDataName replace state and rebind every row.
 */
package com.aliyun.iot.ilop.page.device.room.detail.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.aliyun.iot.ilop.page.device.utils.DeviceCommonUtil;

import java.util.ArrayList;
import java.util.List;

public class RoomAddDeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder.
     */
    public int NOT_DEVICE_DATA = 0;
    public int DEVICE_DATA = 1;
    public int ROOM_DATA = 2;
    public String roomId;
    public String homeId;
    public String roomName;
    /**
     * Shown right after the header, at positions 1 to size.
     */
    public List<DeviceData> deviceDataList = new ArrayList<>();
    /**
     * Shown after the first list. The constructor and notifyData store the caller's list objects
     * themselves, not copies.
     */
    public List<DeviceData> notDeviceDataList = new ArrayList<>();


    public RoomAddDeviceAdapter(List<DeviceData> deviceDataList, List<DeviceData> notDeviceDataList, String roomId, String homeId, String roomName) {
        this.deviceDataList = deviceDataList;
        this.notDeviceDataList = notDeviceDataList;
        this.roomId = roomId;
        this.homeId = homeId;
        this.roomName = roomName;
    }

    @Override
    public int getItemCount() {
        // One extra row for the header. Example: 2 devices in the first list and 3 in the second
        // give 6 rows.
        return deviceDataList.size() + 1 + notDeviceDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 first-list devices, position 0 is ROOM_DATA, 1 and 2 are DEVICE_DATA, and 3
        // onward are NOT_DEVICE_DATA; with an empty first list, every position after 0 is
        // NOT_DEVICE_DATA.
        if (position == 0) {
            return ROOM_DATA;
        } else if (deviceDataList.size() > 0 && position <= deviceDataList.size()) {
            return DEVICE_DATA;
        } else {
            return NOT_DEVICE_DATA;
        }
    }

    /**
     * Replaces both lists and rebinds every row, which also refreshes the header divider and the
     * last-row dividers that depend on the list sizes.
     */
    public void notifyData(List<DeviceData> deviceDatas, List<DeviceData> notDeviceDataList) {
        this.deviceDataList = deviceDatas;
        this.notDeviceDataList = notDeviceDataList;
        notifyDataSetChanged();
    }

    /**
     * Changes only the header text but still rebinds every row.
     */
    public void notifyDataName(String roomName){
        this.roomName = roomName;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (getItemViewType(position) == ROOM_DATA) {
            RoomNameViewHolder roomNameViewHolder = (RoomNameViewHolder) holder;
            roomNameViewHolder.bindData();
        } else if (getItemViewType(position) == DEVICE_DATA) {
            RoomAddDeviceViewHolder deviceViewHolder = (RoomAddDeviceViewHolder) holder;
            // Shifts by one for the header, so position 1 shows the first device.
            deviceViewHolder.bindData(deviceDataList.get(position - 1));
        } else {
            RoomNotAddDeviceViewHolder notAddDeviceViewHolder = (RoomNotAddDeviceViewHolder) holder;
            // The index skips the header and the whole first list: with 2 first-list devices,
            // position 3 maps to index 0. That same index is passed to the holder for its label
            // and divider checks.
            notAddDeviceViewHolder.bindData(notDeviceDataList.get(position - deviceDataList.size() - 1), position - deviceDataList.size() -1);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ROOM_DATA) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_activity_room_detail_name_item, parent, false);
            return new RoomNameViewHolder(view);
        } else if (viewType == DEVICE_DATA) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_activity_room_add_device_item, parent, false);
            return new RoomAddDeviceViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_activity_room_noadd_device_item, parent, false);
            return new RoomNotAddDeviceViewHolder(view);
        }

    }

    /**
     * Row for a first-list device. onItemSelected and onItemClear switch its look between the
     * highlight background with a hidden divider and a white background with a visible divider.
     */
    public class RoomAddDeviceViewHolder extends RecyclerView.ViewHolder {
        public ImageView mDeleteDeviceIv;
        public ImageView mDeviceIv;
        public TextView mDeviceName;
        public LinearLayout mLine;
        public LinearLayout mContext;
        public ImageView mSort;

        public RoomAddDeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            mDeleteDeviceIv = itemView.findViewById(R.id.iv_delete_device);
            mDeviceIv = itemView.findViewById(R.id.iv_device_img);
            mDeviceName = itemView.findViewById(R.id.tv_device_name);
            mLine = itemView.findViewById(R.id.v_line);
            mSort = itemView.findViewById(R.id.iv_sort);
            mContext = itemView.findViewById(R.id.ll_context);
        }

        public void bindData(final DeviceData deviceData) {
            DeviceCommonUtil.showDeviceImage(mDeviceIv, deviceData.getProductImage());
            mDeviceName.setText(TextUtils.isEmpty(deviceData.getNickName()) ?
                    deviceData.getProductName() : deviceData.getNickName());
            // The handler is attached only if a listener is already set when the row binds, so a
            // listener set later does not reach rows bound before it until they rebind.
            if (onItemClickListener != null) {
                mDeleteDeviceIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read at click time rather than bind time, and
                        // subtracting 1 for the header turns it into an index in the first list.
                        int position = getAdapterPosition() -1;
                        onItemClickListener.onDeleteItem(view, position);
                    }
                });
            }
            // The first list's last row sits at adapter position equal to its size, because the
            // header takes position 0; that row's divider is hidden, and INVISIBLE keeps its
            // space.
            if (getAdapterPosition() == deviceDataList.size()) {
                mLine.setVisibility(View.INVISIBLE);
            } else {
                mLine.setVisibility(View.VISIBLE);
            }
            // The sort handle is hidden when the first list holds a single device, since there is
            // nothing to reorder.
            if(deviceDataList.size() == 1){
                mSort.setVisibility(View.INVISIBLE);
            }else{
                mSort.setVisibility(View.VISIBLE);
            }
        }

        public void onItemSelected() {
            mContext.setBackgroundResource(R.drawable.item_swip_back);
            mLine.setVisibility(View.INVISIBLE);
        }

        public void onItemClear() {
            mContext.setBackgroundColor(Color.WHITE);
            mLine.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Row for a second-list device, with an add button, a location label and a section label shown
     * only on the first row.
     */
    public class RoomNotAddDeviceViewHolder extends RecyclerView.ViewHolder {

        public ImageView mAddDeviceIv;
        public ImageView mDeviceImg;
        public TextView mDeviceNameTv;
        public TextView mDeviceRoomTv;
        public View mLine;
        public TextView mDeviceNotText;


        public RoomNotAddDeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            mAddDeviceIv = itemView.findViewById(R.id.iv_add_device);
            mDeviceImg = itemView.findViewById(R.id.iv_device_img);
            mDeviceNameTv = itemView.findViewById(R.id.tv_device_name);
            mDeviceRoomTv = itemView.findViewById(R.id.tv_device_room);
            mLine = itemView.findViewById(R.id.v_line);
            mDeviceNotText = itemView.findViewById(R.id.tv_not_add);
        }

        /**
         * Here position is the index within the second list, not the adapter position; index 0 is
         * that section's first row and shows the section label.
         */
        public void bindData(final DeviceData deviceData, int position) {
            if(position == 0){
                mDeviceNotText.setVisibility(View.VISIBLE);
            }else{
                mDeviceNotText.setVisibility(View.GONE);
            }
            // ImageView.setImageTintList exists only from API 21, so older versions keep the
            // untinted icon.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mAddDeviceIv.setImageTintList(ColorStateList.valueOf(AApplication.getInstance().getResources().getColor(R.color.color_custom_action)));
            }
            if (onItemClickListener != null) {
                mAddDeviceIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reports the second-list index captured at bind time, not the adapter
                        // position.
                        onItemClickListener.addItemListener(view, position);
                    }
                });
            }

            DeviceCommonUtil.showDeviceImage(mDeviceImg, deviceData.getProductImage());
            mDeviceNameTv.setText(TextUtils.isEmpty(deviceData.getNickName()) ?
                    deviceData.getProductName() : deviceData.getNickName());
            // Label rules: same home but a different room shows the room name; another home with
            // no device room shows the home name; another home and a different room shows home
            // name, two spaces, then room name. Anything else, such as the same home and room or
            // an empty roomId in this adapter, leaves the label empty and hidden. homeId must be
            // non-null, because equals is called on it.
            String roomName = "";
            if (homeId.equals(deviceData.getHomeId()) && !TextUtils.isEmpty(roomId)
                    && !roomId.equals(deviceData.getRoomId())) {
                roomName = deviceData.getRoomName();
            } else if (!homeId.equals(deviceData.getHomeId()) && TextUtils.isEmpty(deviceData.getRoomId())) {
                roomName = deviceData.getHomeName();
            } else if (!homeId.equals(deviceData.getHomeId()) && !TextUtils.isEmpty(roomId) && !roomId.equals(deviceData.getRoomId())) {
                roomName = deviceData.getHomeName() + "  " + deviceData.getRoomName();
            }

            if (TextUtils.isEmpty(roomName)) {
                mDeviceRoomTv.setVisibility(View.GONE);
            } else {
                mDeviceRoomTv.setVisibility(View.VISIBLE);
                mDeviceRoomTv.setText(roomName);
            }
            // Hides the divider on the last row of the second list.
            if (notDeviceDataList.size() - 1 == position) {
                mLine.setVisibility(View.INVISIBLE);
            } else {
                mLine.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Header row that shows the room name and reports taps through onRoomNameListener.
     */
    public class RoomNameViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout mLLRoomName;
        public TextView mRoomName;
        public View mLineView;

        public RoomNameViewHolder(@NonNull View itemView) {
            super(itemView);
            mLLRoomName = itemView.findViewById(R.id.ll_room_nane);
            mRoomName = itemView.findViewById(R.id.tv_room_name);
            mLineView = itemView.findViewById(R.id.view_line);
        }

        public void bindData(){
            // The header's divider is GONE when the first list is empty, because no device rows
            // follow it directly.
            if(deviceDataList.size() == 0){
                mLineView.setVisibility(View.GONE);
            }else{
                mLineView.setVisibility(View.VISIBLE);
            }
            mRoomName.setText(roomName);
            mLLRoomName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is checked at click time here, unlike the row buttons, so a
                    // listener set after binding still receives header taps.
                    if(onItemClickListener!=null){
                        onItemClickListener.onRoomNameListener(view);
                    }
                }
            });
        }
    }

    public OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * addItemListener receives an index into the second list and onDeleteItem an index into the
     * first list, not adapter positions.
     */
    public interface OnItemClickListener {
        void addItemListener(View view, int p);
        void onDeleteItem(View view, int p);
        void onRoomNameListener(View view);
    }
}
