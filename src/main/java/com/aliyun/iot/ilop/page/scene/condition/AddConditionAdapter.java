/*
 * Binds each ConditionType to a row of the add-condition list, showing its icon, name and
 * description. Disabled types are dimmed, and the divider under the final row is hidden.
 */
package com.aliyun.iot.ilop.page.scene.condition;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.aliyun.iot.ilop.scene.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class AddConditionAdapter extends BaseQuickAdapter<ConditionType, BaseViewHolder> {

    public AddConditionAdapter(@Nullable List<ConditionType> data) {
        super(R.layout.scene_list_item_add_condition, data);
    }

    @Override
    public void convert(BaseViewHolder helper, ConditionType item) {
        ImageView imageView = helper.getView(R.id.list_item_add_condition_iv);
        // The icon is stored as the decimal text of a drawable resource id, so it is parsed back
        // to an int here.
        imageView.setImageResource(Integer.parseInt(item.getIcon()));

        helper.setText(R.id.list_item_add_condition_name_tv, item.getName());
        helper.setText(R.id.list_item_add_condition_description_tv, item.getDescription());

        helper.itemView.setAlpha(item.isEnable() ? 1 : 0.4f);

        //隐藏listview最后一个item的分割线
        if (helper.getAdapterPosition() == getItemCount() + getHeaderLayoutCount() - 1) {
            helper.setVisible(R.id.divider, false);
        } else {
            helper.setVisible(R.id.divider, true);
        }

    }
}
