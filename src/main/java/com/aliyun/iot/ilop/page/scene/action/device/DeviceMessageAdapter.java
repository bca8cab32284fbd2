/*
 * Adapter for a list of device messages in which several rows can be checked. Each row shows the
 * event name and the message text. Its check icon is visible when that row's position is set in
 * the base class's checkedItemArray.
 */
package com.aliyun.iot.ilop.page.scene.action.device;

import androidx.annotation.Nullable;

import com.aliyun.iot.ilop.page.scene.condition.adapter.BaseQuickChoiceAdapter;
import com.aliyun.iot.ilop.page.scene.data.DeviceMessage;
import com.aliyun.iot.ilop.scene.R;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class DeviceMessageAdapter extends BaseQuickChoiceAdapter<DeviceMessage, BaseViewHolder> {

    public DeviceMessageAdapter(@Nullable List<DeviceMessage> data) {
        super(R.layout.scene_list_item_device_message, data);
        // Multi-choice lets several messages be checked at once; the fragment reads the checked
        // state back by position when the user saves.
        enableMultiChoice();
    }

    @Override
    public void convert(BaseViewHolder helper, DeviceMessage item) {
        super.convert(helper, item);
        helper.setText(R.id.fragment_device_message_title_tv, item.getEventName());
        helper.setText(R.id.fragment_device_message_description_tv,item.getEventMessage());
        // Visibility is keyed by adapter position, so the checked array must line up with the data
        // list.
        helper.setVisible(R.id.fragment_device_message_check_iv, checkedItemArray.get(helper.getAdapterPosition()));
    }
}
