/*
 * ListView adapter for one group's expanded sub-list: one row per entry in the group's device
 * data, followed by one trailing edit row. getCount adds one to the device count for the edit row,
 * and getView treats any position at or beyond the device count as the edit row. Clicking the edit
 * row tags the view with the group position given through setEditGroupClick, then forwards the
 * click to the shared listener.
 */
package com.aliyun.iot.ilop.page.device.home.tab.group.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.aliyun.iot.ilop.page.device.home.tab.group.data.DeviceGroup;

public class SubDeviceAdapter extends BaseAdapter {
    public DeviceGroup deviceGroup;
    public Context mContext;
    public View.OnClickListener mEditGroupclick;
    /**
     * Stays 0 until setEditGroupClick supplies the owning card's position.
     */
    public int mGroupPosition = 0;

    public SubDeviceAdapter(Context context, DeviceGroup data) {
        this.mContext = context;
        this.deviceGroup = data;
    }

    @Override
    public int getCount() {
        // For example, three devices give four rows, and a null device list gives only the edit
        // row.
        if(deviceGroup.getDeviceData()!=null){
            return deviceGroup.getDeviceData().size()+1;
        }
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return deviceGroup.getDeviceData().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if(deviceGroup.getDeviceData()==null||position>=deviceGroup.getDeviceData().size()){
            //编辑按钮
            view = LayoutInflater.from(mContext).inflate(R.layout.device_group_edit_item, parent, false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mEditGroupclick != null) {
                        // The same listener is shared by every group, so the tag tells it which
                        // group's edit row was tapped.
                        v.setTag(mGroupPosition);
                        mEditGroupclick.onClick(v);
                    }
                }
            });
        }else {
            view = LayoutInflater.from(mContext).inflate(R.layout.device_group_sub_device_item, parent, false);
            TextView topline = view.findViewById(R.id.tv_device_name);
            TextView bottomline = view.findViewById(R.id.tv_device_room_name);
            View partingLine = view.findViewById(R.id.iv_parting_line);
            DeviceData deviceData = deviceGroup.getDeviceData().get(position);
            // Shows the nickname, or the product name when the nickname is empty; the room line is
            // left untouched when the room name is empty.
            topline.setText(TextUtils.isEmpty(deviceData.getNickName())?deviceData.getProductName():deviceData.getNickName());
            if(!TextUtils.isEmpty(deviceData.getRoomName())){
                bottomline.setText(deviceData.getRoomName());
            }
            // The last device hides its divider; INVISIBLE keeps the row height unchanged.
            if (position== (deviceGroup.getDeviceData().size()-1)) {
                partingLine.setVisibility(View.INVISIBLE);
            } else {
                partingLine.setVisibility(View.VISIBLE);
            }
            // In an INVALID group every device uses normal colors; otherwise any device whose
            // status is not 1 is greyed out.
            if(!TextUtils.isEmpty(deviceGroup.getGroupItemData().getControlGroupStatus())&&deviceGroup.getGroupItemData().getControlGroupStatus().equals("INVALID")){
                topline.setTextColor(mContext.getResources().getColor(R.color.component_color_333333));
                bottomline.setTextColor(mContext.getResources().getColor(R.color.component_color_666666));
            }else {
                if (deviceData.getStatus()!=1) {
                    topline.setTextColor(mContext.getResources().getColor(R.color.component_color_CCCCCC));
                    bottomline.setTextColor(mContext.getResources().getColor(R.color.component_color_CCCCCC));
                } else {
                    topline.setTextColor(mContext.getResources().getColor(R.color.component_color_333333));
                    bottomline.setTextColor(mContext.getResources().getColor(R.color.component_color_666666));
                }
            }
        }
        return view;
    }


    public void setEditGroupClick(int position, View.OnClickListener click) {
        this.mEditGroupclick = click;
        this.mGroupPosition = position;
    }
}
