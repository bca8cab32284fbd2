/*
 * Shows each group device item as a list row and lets the user reorder rows by dragging, through a
 * DraggableController subclass built in the constructor. The row's iv_sort view is the drag
 * handle, and each row is bound to it in convert. A drag start vibrates and shows the row's
 * view_drag marker. A move only goes through when the target row's item has isAdded set or allows
 * dragging. A drag end hides the marker, redraws the list and sets isChenge, so owners can ask
 * isChenge() whether the order was changed.
 */
package com.aliyun.iot.ilop.page.device.group;

import android.content.Context;
import android.os.Vibrator;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.group.data.GroupDeviceItem;
import com.aliyun.iot.ilop.page.device.utils.DeviceCommonUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.DraggableController;

import java.util.List;

public class DeviceAdapter extends BaseQuickAdapter<GroupDeviceItem, BaseViewHolder> {
    public DraggableController draggableController;
    public Context mContext;
    /**
     * Starts false and is only ever set to true, at the end of a drag; nothing in this class
     * resets it.
     */
    public boolean isChenge = false;

    public DeviceAdapter(Context context, int layoutResId, List<GroupDeviceItem> data) {
        super(layoutResId, data);
        // Turns off load-more, because the list is a fixed set of devices.
        setEnableLoadMore(false);
        mContext = context;
        draggableController = new DraggableController(this){
            /**
             * 开始拖动
             *
             * @param viewHolder
             */
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder) {
                super.onItemDragStart(viewHolder);
                Vibrator vib = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                // Vibrates for 70 ms as a sign that the drag has begun.
                vib.vibrate(70);

                if(viewHolder instanceof BaseViewHolder){
                    ((BaseViewHolder)viewHolder).setVisible(R.id.view_drag, true);
                }


            }

            /**
             *  拖动中
             * @param source
             * @param target
             */
            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                // Adapter positions include header rows, so the header count is taken off to get a
                // data index. With one header, the header row maps to index -1 and getItem gives
                // null, which the next check uses to drop the move.
                GroupDeviceItem item = getItem(target.getAdapterPosition() - getHeaderLayoutCount());
                if(item == null){
                    return;
                }
                // && binds tighter than ||, so this reads as (item.t is non-null and added) or
                // drag is enabled. A move onto any other row is dropped and the rows stay where
                // they are.
                if(item.t != null && item.t.isAdded || item.isEnableDrag()){
                    super.onItemDragMoving(source, target);
                }

            }

            /**
             * 拖动结束
             *
             * @param viewHolder
             */
            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder) {
                super.onItemDragEnd(viewHolder);
                if(viewHolder instanceof BaseViewHolder){
                    ((BaseViewHolder) viewHolder).setVisible(R.id.view_drag, false);
                }
                // Rebinds every row once the drag ends, so each row's visibility and enabled state
                // match its new position.
                notifyDataSetChanged();

                isChenge = true;

            }

        };

        // Sets iv_sort as the handle that starts a drag. The handle only works on rows passed
        // through initView in convert.
        draggableController
                .setToggleViewId(R.id.iv_sort);

    }

    public DraggableController getDraggableController(){
        return draggableController;
    }

    public boolean isChenge() {
        return isChenge;
    }

    @Override
    public void convert(BaseViewHolder helper, GroupDeviceItem item) {
        // Uses the nickname, or the product name when the nickname is null or empty.
        helper.setText(R.id.tv_device_name, TextUtils.isEmpty(item.t.getNickName()) ? item.t.getProductName() : item.t.getNickName());

        // 设备图
        ImageView imageView = helper.getView(R.id.iv_device_img);
        DeviceCommonUtil.showDeviceImage(imageView, item.t.getProductImage());
        helper.addOnClickListener(R.id.ll_context);
        // Runs on every bind, so recycled view holders are hooked to the drag handle again.
        draggableController.initView(helper);

        // setGone shows iv_sort only for added items, so only added rows have a drag handle. It
        // also enables the checkbox only for those rows.
        helper.setGone(R.id.iv_sort, item.t.isAdded);
        helper.setEnabled(R.id.check_box_item, item.t.isAdded);
    }
}
