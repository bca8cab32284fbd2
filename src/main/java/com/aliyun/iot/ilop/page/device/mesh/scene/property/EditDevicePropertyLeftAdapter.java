/*
 * Shows one row per property with its name and current value label, marks the row whose
 * isItemSelet flag is set, and passes taps to the click callback by position. The dialog owns the
 * list and its flags; it changes them and then calls notify methods, so this adapter only reads
 * them.
 */
package com.aliyun.iot.ilop.page.device.mesh.scene.property;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.mesh.data.EditDeviceProperLeftData;

import java.util.List;

public class EditDevicePropertyLeftAdapter extends RecyclerView.Adapter<EditDevicePropertyLeftAdapter.ViewHoler> {

    /**
     * The same list object the dialog passes in, so its later edits appear on the next bind.
     */
    public List<EditDeviceProperLeftData> leftDataList;
    public Context mContext;

    public LeftAdapterItemClick itemClick;

    public EditDevicePropertyLeftAdapter(Context context,List<EditDeviceProperLeftData> leftDataList) {
        this.mContext = context;
        this.leftDataList = leftDataList;
    }

    @NonNull
    @Override
    public ViewHoler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_edit_device_property_left_layout, parent, false);
        return new ViewHoler(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHoler holder, int position) {
        holder.onBindViewHolder(position);
    }

    @Override
    public int getItemCount() {
        if (leftDataList == null) {
            return 0;
        }
        return leftDataList.size();
    }

    public class ViewHoler extends RecyclerView.ViewHolder {

        public TextView nameTv;
        public TextView valueTv;
        public LinearLayout rootView;

        public ViewHoler(@NonNull View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.edit_device_property_left_name_tv);
            valueTv = itemView.findViewById(R.id.edit_device_property_left_value_tv);
            rootView = itemView.findViewById(R.id.edit_device_property_left_root);
        }

        public void onBindViewHolder(int position) {
            EditDeviceProperLeftData leftData = leftDataList.get(position);
            nameTv.setText(leftData.getName());
            // A null or empty label shows the "nothing" text, the same text the dialog uses for
            // unset properties.
            if (TextUtils.isEmpty(leftData.getSelectValueName())) {
                valueTv.setText(AApplication.getInstance().getString(R.string.mesh_scenes_edit_device_property_nothing));
            } else {
                valueTv.setText(leftData.getSelectValueName());
            }
            // All three views get the same selected state, so they always agree with the row's
            // flag.
            if (leftData.isItemSelet() == true) {
                nameTv.setSelected(true);
                valueTv.setSelected(true);
                rootView.setSelected(true);
            } else {
                nameTv.setSelected(false);
                valueTv.setSelected(false);
                rootView.setSelected(false);
            }
            // Rebinding sets a fresh listener, so a tap reports the position from the row's latest
            // bind.
            rootView.setOnClickListener(view -> {
                if (itemClick != null) {
                    itemClick.leftItemClick(position);
                }
            });


        }


    }

    /**
     * The dialog sets leftItemClickImp here, which decides whether the tap may change the selected
     * row.
     */
    public interface LeftAdapterItemClick {
        void leftItemClick(int index);
    }

    public void setItemClick(LeftAdapterItemClick itemClick) {
        this.itemClick = itemClick;
    }


}
