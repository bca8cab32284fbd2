/*
 * Adds a horizontal gap beside device item rows in a two-column list. The gap is 11dp, converted
 * to pixels once in the constructor.
 */
package com.aliyun.iot.ilop.page.device.home.tab.room.detail;

import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.aep.sdk.framework.AApplication;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration{
    public int lSpen = 0;
    public SpaceItemDecoration(){
        lSpen = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, AApplication.getInstance().getResources().getDisplayMetrics());
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        //设备项按左右两列设置间距
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        if(holder != null && holder instanceof RoomDetailDeviceAdapter.DeviceItemViewHolder){
            // Even layout positions get the gap on the right and odd ones on the left; other
            // holder types get no offset.
            if (parent.getChildLayoutPosition(view) % 2 == 0) {
                outRect.right = lSpen;
            } else {
                outRect.left = lSpen;
            }
        }
    }
}
