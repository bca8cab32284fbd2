/*
 * Binds each device snippet to one row of the choose-device list. Glide loads the device image
 * into the row icon and shows a default icon while loading or on error. The name shows the
 * nickname, or the device name when the nickname is empty. The row divider is hidden only on the
 * last row.
 */
package com.aliyun.iot.ilop.page.scene.condition.device;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.modules.api.intelligence.response.DeviceSnippet;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ChooseDeviceAdapter extends BaseQuickAdapter<DeviceSnippet, BaseViewHolder> {

    public ChooseDeviceAdapter(@Nullable List<DeviceSnippet> data) {
        super(R.layout.scene_list_item_choose_device, data);
    }

    @Override
    public void convert(BaseViewHolder helper, DeviceSnippet item) {
        final ImageView ivAvatar = helper.getView(R.id.choose_device_item_iv);
        TextView tvName = helper.getView(R.id.choose_device_item_name_tv);
        Glide.with(helper.itemView.getContext())
                .load(item.getImage())
                .apply(new RequestOptions().placeholder(R.drawable.component_device_icon_default).error(R.drawable.component_device_icon_default))
                .into(ivAvatar);
        // An empty or null nickname falls back to the device name, so a device with no nickname
        // still gets a label.
        tvName.setText(TextUtils.isEmpty(item.getNickName()) ? item.getDeviceName() : item.getNickName());
        // The last row sits at position item count plus header count minus one. For example, with
        // getItemCount() of 3 and no header, only position 2 hides its divider.
        if (helper.getAdapterPosition() == getItemCount() + getHeaderLayoutCount() - 1) {
            helper.setVisible(R.id.divider, false);
        } else {
            // Rows are recycled, so a row that once held the last item must have its divider shown
            // again here.
            helper.setVisible(R.id.divider, true);
        }
    }
}
