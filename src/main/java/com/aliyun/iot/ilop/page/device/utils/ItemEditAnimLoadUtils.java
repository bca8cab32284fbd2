/*
 * Sets edit-mode animations on item views, choosing between a normal and a reverse animation
 * resource by position; a null view is left alone.
 */
package com.aliyun.iot.ilop.page.device.utils;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.page.device.R;

public class ItemEditAnimLoadUtils {
    /**
     * 块状的item view  设置动画
     * */
    public static final void loadBlockItemEditAnim(int position,View itemView) {
        if(itemView!=null) {
            if(position!=-1){
                // Treats items as a two-column grid: i is the column and j the row, and differing
                // parities pick the reverse animation, giving a checkerboard. Positions 0 and 3
                // get the normal animation, 1 and 2 the reverse, and -1 the normal one.
                int i = position % 2;
                int j = position / 2;
                if ((i % 2) != (j % 2)) {
                    itemView.setAnimation(AnimationUtils.loadAnimation(AApplication.getInstance(), R.anim.item_sort_anim_reverse));
                } else {
                    itemView.setAnimation(AnimationUtils.loadAnimation(AApplication.getInstance(), R.anim.item_sort_anim));
                }
            }else{
                itemView.setAnimation(AnimationUtils.loadAnimation(AApplication.getInstance(), R.anim.item_sort_anim));
            }
        }
    }

    /**
     * 列表的item view  设置动画
     * */
    public static final void loadListItemEditAnim(int position,View itemView) {
        if(itemView!=null) {
            if(position!=-1){
                // Even positions get the single animation; odd positions and -1 get the reverse
                // one.
                if ((position % 2) == 0) {
                    itemView.setAnimation(AnimationUtils.loadAnimation(AApplication.getInstance(), R.anim.item_sort_anim_single));
                } else {
                    itemView.setAnimation(AnimationUtils.loadAnimation(AApplication.getInstance(), R.anim.item_sort_anim_single_reverse));
                }

            }else{
                itemView.setAnimation(AnimationUtils.loadAnimation(AApplication.getInstance(), R.anim.item_sort_anim_single_reverse));
            }
        }
    }

}
