/*
 * RecyclerView adapter that shows one row per device to delete, with an image, a name, a divider
 * and a tip above the first sub device. It holds the list it is given by reference, so changes the
 * owner makes appear after a notify call. Binding is delegated to the view holder, which looks up
 * its views on each bind and reads the item at that position.
 */
package com.aliyun.iot.ilop.page.device.home.delete.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.aliyun.iot.ilop.page.device.utils.DeviceCommonUtil;

import java.util.List;

public class UserHomeDeviceDeleteAdapter extends RecyclerView.Adapter<UserHomeDeviceDeleteAdapter.BaseDeviceViewHolder> {
    /**
     * Shared with the caller. It may be null, in which case the list shows no rows.
     */
    public List<DeviceData> deviceList;
    public UserHomeDeviceDeleteAdapter(List<DeviceData> deviceList) {
        this.deviceList = deviceList;
    }

    /**
     * Appends to the shared list, so the caller's list grows too, then redraws all rows.
     */
    public  void addDevice(List<DeviceData> deviceList1){
        deviceList.addAll(deviceList1);
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        if (deviceList != null) {
            return deviceList.size();
        }
        return 0;
    }

    /**
     * Replaces the reference rather than copying the list, then redraws all rows.
     */
    public void setDevices(List<DeviceData> deviceList) {
        this.deviceList = deviceList;
        notifyDataSetChanged();
    }


    /**
     * onBindViewHolder below forwards the position to the holder's own bind method.
     */
    public  abstract class BaseDeviceViewHolder extends RecyclerView.ViewHolder{
        public BaseDeviceViewHolder(@NonNull View itemView) {
            super(itemView);
        }
        public abstract void onBindViewHolder(int position) ;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseDeviceViewHolder holder, int position) {
        holder.onBindViewHolder(position);
    }

    @NonNull
    @Override
    public BaseDeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DeviceItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.
                device_user_home_device_delete_list_item, parent, false));
    }

    public class DeviceItemViewHolder extends BaseDeviceViewHolder{

        public ImageView ivDeviceLogo;
        public TextView tvDeviceName;
        public TextView tvSubFirstTip;//子设备列表第一个数据项
        public View llHorizontalLine;
        public DeviceItemViewHolder(@NonNull View itemView) {
            super(itemView);
        }
        @Override
        public void onBindViewHolder(int index) {
            ivDeviceLogo = (ImageView) itemView.findViewById(R.id.iv_device_logo);
            tvDeviceName = (TextView) itemView.findViewById(R.id.tv_device_name);
            tvSubFirstTip = (TextView)itemView.findViewById(R.id.tv_sub_first_tip);
            llHorizontalLine = itemView.findViewById(R.id.ll_horizontal_line);
            // The divider is hidden above the first row. For a null item, only this divider state
            // is set.
            if (index == 0){
                llHorizontalLine.setVisibility(View.GONE);
            } else {
                llHorizontalLine.setVisibility(View.VISIBLE);
            }

            if (deviceList.get(index) == null){
                return;
            }
            // The first sub device shows the tip and hides its divider whatever its position,
            // while other rows repeat the position rule. Example: a first sub device at index 3
            // gets the tip and no divider, and index 4 gets a divider.
            if(deviceList.get(index).isFirstSubData()) {
                tvSubFirstTip.setVisibility(View.VISIBLE);
                llHorizontalLine.setVisibility(View.GONE);
            } else {
                tvSubFirstTip.setVisibility(View.GONE);
                if (index == 0){
                    llHorizontalLine.setVisibility(View.GONE);
                } else {
                    llHorizontalLine.setVisibility(View.VISIBLE);
                }

            }
            // Without a product image, the image view is left untouched.
            if (deviceList.get(index).getProductImage() != null) {
                DeviceCommonUtil.showDeviceImage(ivDeviceLogo, deviceList.get(index).getProductImage());
            }
            // The nick name wins over the product name. If both are null or empty, the text is not
            // set.
            if (deviceList.get(index).getNickName() != null && !deviceList.get(index).getNickName().isEmpty()) {
                tvDeviceName.setText(deviceList.get(index).getNickName());
            } else if (deviceList.get(index).getProductName() != null && !deviceList.get(index).getProductName().isEmpty()) {
                tvDeviceName.setText(deviceList.get(index).getProductName());
            }
        }
    }

}
