/*
 * Shows a RecyclerView list for building a device group. Row 0 is a header view supplied by the
 * caller, and each later row is one device, so adapter position p maps to list index p - 1. Each
 * device row shows a name, an image and a check box whose enabled flag stands for selection.
 * Tapping a row flips that flag and reports it through onDeleteItem, and the header check box
 * reports through addAllItemListner. addHeaderView must be called before the first holder is
 * created, because the header holder wraps that view.
 */
package com.aliyun.iot.ilop.page.device.home.tab.group.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.bean.ControlGroupDeviceData;
import com.aliyun.iot.ilop.page.device.utils.DeviceCommonUtil;

import java.util.List;

public class DeviceCreateGroupAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Compared against adapter positions, not view types: position 0 is the header and gets no
     * binding.
     */
    public int NOT_DEVICE_DATA = 0;

    public int DEVICE_DATA = 1;
    public int HEADER_DATA = 2;
    public List<ControlGroupDeviceData> allDeviceDataList;
    public OnItemClickListener onItemClickListener;
    public View mHeaderViews;

    public void addHeaderView(View headerViews) {
        mHeaderViews = headerViews;
        notifyDataSetChanged();
    }

    /**
     * The first list becomes the backing list and the second is appended to it, so the caller's
     * first list is changed in place. For example, lists of 2 and 3 give 5 devices and 6 rows.
     */
    public DeviceCreateGroupAdapter(List<ControlGroupDeviceData> newDeviceDataList, List<ControlGroupDeviceData> allDeviceDataList) {
        this.allDeviceDataList = newDeviceDataList;
        newDeviceDataList.addAll(allDeviceDataList);
    }

    // One extra row for the header at position 0
    @Override
    public int getItemCount() {
        return allDeviceDataList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; position 3, for example, is a device row bound to list
        // index 2.
        if (position == 0) {
            return HEADER_DATA;
        }else {
            return DEVICE_DATA;
        }

    }

    /**
     * Swaps in the given list reference and redraws every row; the header row stays.
     */
    public void notifyData(List<ControlGroupDeviceData> list) {
        allDeviceDataList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position != NOT_DEVICE_DATA) {
            ((RoomAddDeviceViewHolder) holder).bindData(allDeviceDataList.get(position - 1), position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == HEADER_DATA) {
            HeaderViewHoler headerViewHoler = new HeaderViewHoler(mHeaderViews);
            headerViewHoler.setSelectedClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener, header taps change nothing, not even the check mark.
                    if (onItemClickListener == null) {
                        return;
                    }
                    // Flips the header check box and sends the new state, so enabled becomes
                    // disabled and false is reported.
                    if (headerViewHoler.isEnable()) {
                        headerViewHoler.setEnable(false);
                        onItemClickListener.addAllItemListner(false);
                    } else {
                        headerViewHoler.setEnable(true);
                        onItemClickListener.addAllItemListner(true);
                    }
                }
            });
            return headerViewHoler;
        }
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_add_device_group_item, parent, false);
        RoomAddDeviceViewHolder roomAddDeviceViewHolder = new RoomAddDeviceViewHolder(inflate);
        roomAddDeviceViewHolder.setSelectedClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // getAdapterPosition counts the header, so 1 is subtracted to find the device.
                    // onDeleteItem then gets the adapter position, not the list index, and the
                    // toggled state read back through isEnable.
                    roomAddDeviceViewHolder.setEnable(!roomAddDeviceViewHolder.isEnable(), allDeviceDataList.get(roomAddDeviceViewHolder.getAdapterPosition() - 1));
                    onItemClickListener.onDeleteItem(roomAddDeviceViewHolder.getAdapterPosition(), roomAddDeviceViewHolder.isEnable());
                }
            }
        });
        return roomAddDeviceViewHolder;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    public interface OnItemClickListener {
        void onDeleteItem(int position, boolean isSelected);
        void addAllItemListner(boolean isSelected);
        void onDeleteAllItem();
        void onRoomNameListener(View view);
    }

    /**
     * An inner class, so bindData can read the adapter's list size.
     */
    public class RoomAddDeviceViewHolder extends RecyclerView.ViewHolder {
        public ImageView mDeviceIv;
        public TextView mDeviceName;
        public ImageView mSort;
        public View mDragView;
        public ImageView mCheckBox;
        public boolean isSelect;

        public RoomAddDeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            mDeviceIv = itemView.findViewById(R.id.iv_device_img);
            mDeviceName = itemView.findViewById(R.id.tv_device_name);
            mSort = itemView.findViewById(R.id.iv_sort);
            mDragView = itemView.findViewById(R.id.view_drag);
            mCheckBox = itemView.findViewById(R.id.check_box_item);
        }

        public void bindData(ControlGroupDeviceData controlGroupDeviceData, int position) {
            // Falls back to the product name when the nickname is null or empty.
            mDeviceName.setText(TextUtils.isEmpty(controlGroupDeviceData.getNickName()) ? controlGroupDeviceData.getProductName() : controlGroupDeviceData.getNickName());
            // With a single device, the sort icon is hidden but keeps its space.
            if (1 == allDeviceDataList.size()) {
                mSort.setVisibility(View.INVISIBLE);
            } else {
                mSort.setVisibility(View.VISIBLE);
            }
            isSelect = controlGroupDeviceData.getIsSelected();
            // The product image is shown only when the device is selected and has one; otherwise
            // the category image is used.
            DeviceCommonUtil.showDeviceImage(mDeviceIv, (TextUtils.isEmpty(controlGroupDeviceData.getProductImage()) || !isSelect) ? controlGroupDeviceData.getCategoryImage() : controlGroupDeviceData.getProductImage());
            // The check box's enabled flag carries the selection, and isEnable reads it back
            // later.
            mCheckBox.setEnabled(isSelect);
        }

        /**
         * Returns false when the layout has no check box view.
         */
        public boolean isEnable() {
            if (mCheckBox == null) {
                return false;
            }

            return mCheckBox.isEnabled();

        }
        public void onItemSelected() {
            mDragView.setVisibility(View.VISIBLE);
        }

        /**
         * GONE, unlike INVISIBLE, frees the drag view's space.
         */
        public void onItemClear() {
            mDragView.setVisibility(View.GONE);
        }

        /**
         * Applies the same image rule as bindData to the new state, without rebinding the row.
         */
        public void setEnable(boolean isSelected, ControlGroupDeviceData controlGroupDeviceData) {
            mCheckBox.setEnabled(isSelected);
            DeviceCommonUtil.showDeviceImage(mDeviceIv, (TextUtils.isEmpty(controlGroupDeviceData.getProductImage()) || !isSelected) ? controlGroupDeviceData.getCategoryImage() : controlGroupDeviceData.getProductImage());
        }

        public void setSelectedClickListener(View.OnClickListener onClickListener) {
            itemView.setOnClickListener(onClickListener);
        }
    }

    /**
     * Wraps an externally supplied view and looks up the container, percent text and image by id;
     * any of them may be missing.
     */
    public static class HeaderViewHoler extends RecyclerView.ViewHolder {
        public TextView mTvPercent;
        public LinearLayout mSelectedContainer;
        public ImageView mImageView;

        public HeaderViewHoler(@NonNull View itemView) {
            super(itemView);
            mSelectedContainer = itemView.findViewById(R.id.check_box_container);
            mTvPercent = itemView.findViewById(R.id.tv_percent);
            mImageView = itemView.findViewById(R.id.check_box_img);
        }

        public boolean isEnable() {
            if (mImageView == null) {
                return false;
            }
            return mImageView.isEnabled();
        }

        public void setEnable(boolean enable) {
            mImageView.setEnabled(enable);
        }

        /**
         * Ignored when the header has no percent text view.
         */
        public void setPercent(String s) {
            if (mTvPercent == null) {
               return;
            }
            mTvPercent.setText(s);
        }

        /**
         * Only the check box container takes clicks; if the header lacks it, the header can't be
         * toggled.
         */
        public void setSelectedClickListener(View.OnClickListener selectedClickListener) {
            if (mSelectedContainer == null) {
                return;
            }
            mSelectedContainer.setOnClickListener(selectedClickListener);
        }
    }
}
