/*
 * Shows a list of rooms in a RecyclerView followed by one extra row for adding a room, and
 * switches every row between a normal look and an edit look. The item count and view type are both
 * derived from roomDataList, so positions below its size bind room rows and the last position
 * binds the create row. Edit state lives in isEdit; setEditStatus and notifyData rebind all rows
 * so a change shows at once. Clicks go out through the two listener interfaces with the row's
 * current adapter position.
 */
package com.aliyun.iot.ilop.page.device.room.manager.adapter;

import android.graphics.Color;
import android.util.TypedValue;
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
import com.aliyun.iot.ilop.page.device.room.data.RoomData;

import java.util.ArrayList;
import java.util.List;

public class RoomManagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public boolean isEdit = false; // 编辑模式
    public  OnRoomManagerClick onRoomManagerClick;
    /**
     * Held by reference from the constructor or notifyData, never copied; it must be non-null
     * because getItemCount reads its size.
     */
    public List<RoomData> roomDataList = new ArrayList<>();

    public OnRoomCreateClick OnRoomCreateClick;

    /**
     * Replaces the list reference and redraws every row, including the create row, whose divider
     * depends on the list size.
     */
    public void notifyData(List<RoomData> roomDataList){
        this.roomDataList = roomDataList;
        notifyDataSetChanged();
    }

    /**
     * View type codes: DATA_TYPE for room rows, CREAT_TYPE for the trailing add-room row.
     */
    public int DATA_TYPE = 0;
    public int CREAT_TYPE = 1;

    public RoomManagerAdapter(boolean isEdit, List<RoomData> roomDataList) {
        this.isEdit = isEdit;
        this.roomDataList = roomDataList;
    }



    @Override
    public int getItemCount() {
        // One more than the room count for the add-room row; with no rooms the list still shows
        // that single row.
        return roomDataList.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 3 rooms: positions 0 to 2 are room rows, and position 3, equal to the size,
        // is the create row.
        if(position>=roomDataList.size()){
            return CREAT_TYPE;
        }else{
            return DATA_TYPE;
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast relies on onCreateViewHolder choosing the holder class from the same view type.
        if (getItemViewType(position) == CREAT_TYPE) {
            RoomCreateViewHolder roomCreateViewHolder = (RoomCreateViewHolder) holder;
            roomCreateViewHolder.bindData();
        }else {
            RoomManagerViewHolder roomManagerViewHolder = (RoomManagerViewHolder) holder;
            roomManagerViewHolder.bindData(roomDataList.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == CREAT_TYPE) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_activity_room_create_item, parent, false);
            return new RoomCreateViewHolder(inflate);
        } else if (viewType == DATA_TYPE) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_activity_room_manager_item, parent, false);
            return new RoomManagerViewHolder(inflate);
        } else {
            return null;
        }

    }


    /**
     * Redraws all rows so icons, arrows and divider padding follow the new mode.
     */
    public void setEditStatus(boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    public void setOnRoomCreateClick(RoomManagerAdapter.OnRoomCreateClick OnRoomCreateClick) {
        this.OnRoomCreateClick = OnRoomCreateClick;
    }

    public void setOnRoomManagerClick(RoomManagerAdapter.OnRoomManagerClick onRoomManagerClick) {
        this.onRoomManagerClick = onRoomManagerClick;
    }

    public class RoomCreateViewHolder extends RecyclerView.ViewHolder {
        public TextView mAddRoomTv;
        public View mLineView;

        public RoomCreateViewHolder(@NonNull View itemView) {
            super(itemView);
            mAddRoomTv = itemView.findViewById(R.id.device_add_room_tv);
            mLineView = itemView.findViewById(R.id.view_line);
        }

        public void bindData() {
            // The add text and its click handler appear only outside edit mode; in edit mode the
            // text is hidden.
            if(!isEdit){
                mAddRoomTv.setVisibility(View.VISIBLE);
                mAddRoomTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Calls the listener given to setOnRoomCreateClick, which must be set
                        // before the text is tapped.
                        OnRoomCreateClick.onAddRoomClick(view);
                    }
                });
                // The divider is hidden when there are no rooms and shown otherwise.
                if(roomDataList.size()==0){
                    mLineView.setVisibility(View.GONE);
                }else{
                    mLineView.setVisibility(View.VISIBLE);
                }
            }else{
                mAddRoomTv.setVisibility(View.GONE);
            }
        }
    }
    public class RoomManagerViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mLineView;
        public LinearLayout mRootView;
        public ImageView mRoomArrow;
        public ImageView mRoomDelete;
        public ImageView mRoomEdit;
        public TextView mRoomName;
        public TextView mRoomDeviceNum;
        public LinearLayout mRoomContext;

        public RoomManagerViewHolder(@NonNull View itemView) {
            super(itemView);
            mRoomDelete = itemView.findViewById(R.id.iv_room_delete);
            mRoomName = itemView.findViewById(R.id.tv_room_name);
            mRoomArrow = itemView.findViewById(R.id.iv_room_arrow);
            mRoomEdit = itemView.findViewById(R.id.iv_room_edit);
            mRoomDeviceNum = itemView.findViewById(R.id.tv_room_device_num);
            mRoomContext = itemView.findViewById(R.id.ll_context);
            mLineView =  itemView.findViewById(R.id.view_line);
            mRootView = itemView.findViewById(R.id.ll_root);
        }

        public void bindData(RoomData data) {
            // The divider's layout params are read here and set back unchanged after its padding
            // is adjusted.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLineView.getLayoutParams();
            if(isEdit){
                mRoomDelete.setVisibility(View.VISIBLE);
                mRoomEdit.setVisibility(View.VISIBLE);
                mRoomArrow.setVisibility(View.GONE);
                // getItemCount minus the create row is the number of rooms; with exactly one room
                // the edit icon becomes INVISIBLE and keeps its space, while the delete icon stays
                // visible.
                int dataType = getItemCount()-1;
                if(dataType==1){
                    mRoomEdit.setVisibility(View.INVISIBLE);
                }else{
                    mRoomEdit.setVisibility(View.VISIBLE);
                }
                // Edit mode insets the divider by 62dp and normal mode by 16dp; dp is turned into
                // pixels with the app's display metrics, so 62dp becomes 124px at a density of 2.
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 62, AApplication.getInstance().getResources().getDisplayMetrics());
                mLineView.setPadding(padding,0,0,0);
            }else{
                mRoomDelete.setVisibility(View.GONE);
                mRoomEdit.setVisibility(View.GONE);
                mRoomArrow.setVisibility(View.VISIBLE);
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, AApplication.getInstance().getResources().getDisplayMetrics());
                mLineView.setPadding(padding,0,0,0);
            }
            mLineView.setLayoutParams(layoutParams);
            if(data!=null){
                String  deviceNumStr =  AApplication.getInstance().getResources().getString(R.string.device_noequipment);
                // A positive count replaces the no-device text with the formatted count string;
                // zero or a negative count keeps the no-device text.
                if(data.getDeviceCnt()>0){
                    deviceNumStr = String.format(AApplication.getInstance().getResources().getString(R.string.device_devices_num), data.getDeviceCnt());
                }
                mRoomDeviceNum.setText(deviceNumStr);
                mRoomName.setText(data.getName());
            }
            // Listeners are attached only if one is registered at bind time, so a listener set
            // later takes effect at the next rebind.
            if(onRoomManagerClick!=null){
                mRoomDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getAdapterPosition is read at click time, so it reflects moves made
                        // after the row was bound.
                        onRoomManagerClick.onDeleteRoomClick(view,getAdapterPosition());
                    }
                });
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onRoomManagerClick.onItemClick(view,getAdapterPosition());
                    }
                });
            }
        }



            /**
             * Marks the row as picked by swapping the content background for the item_swip_back
             * drawable and hiding the divider; onItemClear undoes both.
             */
            public void onItemSelected() {
            mRoomContext.setBackgroundResource(R.drawable.item_swip_back);
            mLineView.setVisibility(View.INVISIBLE);
        }

        public void onItemClear() {
            mRoomContext.setBackgroundColor(Color.WHITE);
            mLineView.setVisibility(View.VISIBLE);
        }
    }
    public interface OnRoomCreateClick {
        void onAddRoomClick(View v);
    }
    /**
     * Row callbacks; pos is the adapter position at the moment of the click.
     */
    public interface OnRoomManagerClick {
        void onDeleteRoomClick(View v,int pos);
        void onItemClick(View v,int pos);
    }

}
