/*
 * Binds each item into a text row with an arrow icon, handing the text and arrow views to the
 * subclass and showing a divider under every row except the one at the computed last position.
 */
package com.aliyun.iot.ilop.page.scene.condition.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.aliyun.iot.ilop.scene.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public abstract class TextWithArrowRvAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {


    public TextWithArrowRvAdapter(@Nullable List<T> data) {
        super(R.layout.scene_list_item_text_with_arrow, data);
    }

    @Override
    public void convert(BaseViewHolder helper, T item) {
        convert(helper, item,helper.getView(R.id.list_item_text_with_arrow_tv), helper.getView(R.id.list_item_text_with_arrow_iv));
        if(helper.getAdapterPosition() == (getItemCount() + getHeaderLayoutCount() - 1)){
            // Set both ways because rows are recycled and may keep a divider state from an earlier
            // bind.
            helper.getView(R.id.list_item_text_with_arrow_divider).setVisibility(View.GONE);
        }else{
            helper.getView(R.id.list_item_text_with_arrow_divider).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Subclass hook that receives the text and arrow views already looked up from the row.
     */
    public abstract void convert(BaseViewHolder helper, T item, TextView tv, ImageView iv);


}
