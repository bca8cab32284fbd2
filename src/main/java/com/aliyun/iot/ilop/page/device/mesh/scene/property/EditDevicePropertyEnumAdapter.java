/*
 * Lists enum option names for the property dialog's right panel, leaving the row at index unmarked
 * while every other row shows unSelectView, and reports taps by row position to the click
 * callback; updataIndex moves the mark.
 */
package com.aliyun.iot.ilop.page.device.mesh.scene.property;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.ilop.page.device.R;

import java.util.List;

public class EditDevicePropertyEnumAdapter extends RecyclerView.Adapter<EditDevicePropertyEnumAdapter.ViewHolder>{

    public Context mContext;
    public List<String> dataList;
    /**
     * Position of the chosen option; a value outside the list leaves every row showing
     * unSelectView.
     */
    public int index = 0;

    public EditDevicePropertyEnumItemClick itemClick;

    public interface  EditDevicePropertyEnumItemClick {
        void onItemClick(int index);
    }

    public EditDevicePropertyEnumAdapter(Context context, List<String> dataList, int select) {
        // select is stored as given, with no range check.
        this.index = select;
        this.dataList = dataList;
        this.mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_edit_device_property_enum_layout,parent,false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.onBindViewHolder(position);
    }

    @Override
    public int getItemCount() {
        if (dataList == null) {
            return 0;
        }
        return dataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public View lineView;
        public TextView nameTv;
        public View unSelectView;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            lineView = itemView.findViewById(R.id.item_edit_device_property_lin);
            nameTv = itemView.findViewById(R.id.item_edit_device_property_name_tv);
            unSelectView = itemView.findViewById(R.id.item_edit_device_property_un_selcet_view);
        }

        public void onBindViewHolder(int position) {
            // Only the chosen row hides unSelectView; separately, the last row hides its divider
            // line.
            if (position == index) {
                unSelectView.setVisibility(View.GONE);
            } else {
                unSelectView.setVisibility(View.VISIBLE);
            }
            if (position == dataList.size() - 1) {
                lineView.setVisibility(View.GONE);
            } else {
                lineView.setVisibility(View.VISIBLE);
            }
            nameTv.setText(dataList.get(position));
            // A new listener is set on every bind, carrying the position this row was bound to.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClick != null) {
                        itemClick.onItemClick(position);
                    }
                }
            });
        }

    }

    public void setItemClick (EditDevicePropertyEnumItemClick itemClick) {
        this.itemClick = itemClick;
    }

    /**
     * Full rebind so both the previously chosen row and the new one redraw.
     */
    public void updataIndex(int index) {
        this.index = index;
        notifyDataSetChanged();
    }

}
