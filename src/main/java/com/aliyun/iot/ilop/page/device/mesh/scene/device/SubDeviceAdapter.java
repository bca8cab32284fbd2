/*
 * Binds a list of display-device items into RecyclerView rows, each showing the item's nickname
 * and a status tag. onCreateViewHolder inflates layout_sub_device, and the view holder looks up
 * the name and tag views once. Each bind then rewrites both views from the item's status and
 * nickname. A null list yields zero rows.
 */
package com.aliyun.iot.ilop.page.device.mesh.scene.device;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.meshscene.bean.DisplayDeviceItemBean;

import java.util.List;

public class SubDeviceAdapter extends RecyclerView.Adapter<SubDeviceAdapter.ViewHolder> {
    /**
     * Held by reference and public, so changes made elsewhere reach the rows only after the
     * adapter is notified.
     */
    public List<DisplayDeviceItemBean> mList;

    public SubDeviceAdapter(List<DisplayDeviceItemBean> list) {
        mList = list;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return mList == null ? 0 : mList.size();
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(@NonNull SubDeviceAdapter.ViewHolder holder, int position) {
        // Guards against a list set to null after the count was taken.
        if (mList == null) {
            return;
        }
        DisplayDeviceItemBean item = mList.get(position);
        // The status goes first. An empty or unknown status hides the tag and resets the name
        // colour, since views are recycled.
        holder.setUpdateStatus(item.getStatus());
        holder.setDeviceName(item.getNickName());

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_sub_device, parent, false);
        return new ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView tvDeviceName;
        public final TextView tvUpdateDeviceItem;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvDeviceName = itemView.findViewById(R.id.device_name);
            tvUpdateDeviceItem = itemView.findViewById(R.id.tag_hint);
        }

        public void setDeviceName(String name) {
            tvDeviceName.setText(name);
        }

        /**
         * Maps the status to the tag's text, visibility and enabled state and to the name colour.
         * "deleting" shows the delete tag disabled with a grey #999999 name, "adding" shows the
         * newly-added tag enabled with the dark #333333 name, and every other value hides the tag.
         */
        public void setUpdateStatus(String status) {
            if(TextUtils.isEmpty(status)){
                tvUpdateDeviceItem.setVisibility(View.GONE);
                tvDeviceName.setTextColor(Color.parseColor("#333333"));
                return;
            }
            switch (status) {
                case "deleting":
                    tvUpdateDeviceItem.setText(R.string.ali_sdk_openaccount_text_delete);
                    tvUpdateDeviceItem.setVisibility(View.VISIBLE);
                    // The enabled state is set only in the two branches that show the tag; hidden
                    // rows keep the last value, which is not visible while the tag is GONE.
                    tvUpdateDeviceItem.setEnabled(false);
                    tvDeviceName.setTextColor(Color.parseColor("#999999"));
                    break;
                case "adding":
                    tvUpdateDeviceItem.setVisibility(View.VISIBLE);
                    tvUpdateDeviceItem.setText(R.string.ims_newly_added);
                    tvUpdateDeviceItem.setEnabled(true);
                    tvDeviceName.setTextColor(Color.parseColor("#333333"));
                    break;
                case "normal":
                    tvUpdateDeviceItem.setVisibility(View.GONE);
                    tvDeviceName.setTextColor(Color.parseColor("#333333"));
                    break;
                // Unknown statuses get the same look as "normal", so new server values hide the
                // tag.
                default:
                    tvUpdateDeviceItem.setVisibility(View.GONE);
                    tvDeviceName.setTextColor(Color.parseColor("#333333"));
                    break;
            }
        }
    }
}
