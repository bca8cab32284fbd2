/*
 * Spacer row whose height comes from a Blank item. Update takes the row's existing layout params,
 * sets the height to the item's dip value converted to pixels, and reapplies them so the parent
 * lays the row out again.
 */
package com.aliyun.iot.ilop.page.scene.intelligence.viewholder;

import android.view.View;
import android.view.ViewGroup;

import com.aliyun.iot.ilop.page.scene.base.BaseViewHolder;
import com.aliyun.iot.ilop.page.scene.data.Blank;
import com.aliyun.iot.ilop.page.scene.utils.DimensionUtil;
import com.aliyun.iot.ilop.scene.R;

import java.io.Serializable;

public class SceneListBlankViewHolder extends BaseViewHolder {
    public View itemView;

    public SceneListBlankViewHolder(View itemView) {
        super(itemView);
        this.itemView=itemView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.scene_list_balnk;
    }

    @Override
    public void update(Serializable data, int position) {
        super.update(data, position);

        // Any data that is not a Blank makes this cast throw ClassCastException.
        Blank realData=(Blank)data;
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        layoutParams.height= DimensionUtil.dip2px(realData.height);
        itemView.setLayoutParams(layoutParams);
    }
}
