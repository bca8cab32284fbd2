/*
 * Shows one row per device group, with an expandable nested list of its sub-devices. A group
 * counts as unavailable when its sub-device list is null or every sub-device is "deleting". Such a
 * group cannot be clicked and is left out of select-all. The selected count sums the non-deleting
 * sub-devices of selected groups, not the groups. Whether a group is expanded is stored on its
 * data item: it is toggled from the count text or the arrow and restored on each bind with a fresh
 * SubDeviceAdapter.
 */
package com.aliyun.iot.ilop.page.device.mesh.scene.device;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.mesh.data.SelectDeviceData;
import com.aliyun.iot.meshscene.bean.DisplayDeviceItemBean;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 选择设备适配器，按设备组展示，可展开子设备列表
 * </pre>
 */
public class SelectDeviceForOtherAdapter extends BaseDeviceSelectAdapter<SelectDeviceData> {

    public SelectDeviceForOtherAdapter(ArrayList<SelectDeviceData> mList) {
        super(mList);
    }

    /**
     * 判断所有子设备是否都处于正在删除状态，子设备列表为空时也视为是
     */
    public static boolean judgeIsAllDeleting(SelectDeviceData data) {
        // data must be non-null. An empty list also gives true, because a count of 0 equals a size
        // of 0.
        List<DisplayDeviceItemBean> list = data.getDisplayDeviceInfoList();
        if (list == null) return true;
        int count = 0;
        for (DisplayDeviceItemBean bean : list) {
            if ("deleting".equals(bean.getStatus())) {
                count++;
            }
        }
        // For example, 3 sub-devices with 2 deleting gives false, and with 3 deleting gives true.
        return count == list.size();
    }

    @Override
    public BaseDeviceSelectViewHolder<SelectDeviceData> onCreateViewHolder(ViewGroup parent) {
        SelectDeviceForOtherViewHolder viewHolder = new SelectDeviceForOtherViewHolder(inflater.inflate(R.layout.item_select_devices_device_layout_for_other, parent, false));

        viewHolder.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick() {
                int adapterPosition = viewHolder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) return;
                // Groups whose sub-devices are all deleting ignore clicks, even though bind
                // already made the row unclickable.
                if (mListener != null && !judgeIsAllDeleting(mList.get(adapterPosition))) {
                    mListener.onItemClick(adapterPosition);
                }
            }
        });
        viewHolder.setOnSubTitleClickListener(new SelectDeviceForOtherViewHolder.OnSubTitleClickListener() {
            @Override
            public void onSubTitleClick(RecyclerView recyclerView, LinearLayout listContainer, ImageView imgArrow) {
                // The position is read at click time because the holder may have been rebound to
                // another item.
                int adapterPosition = viewHolder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) return;
                SelectDeviceData data = mList.get(adapterPosition);
                /*
                 * 如果当前是展开的，则需要折叠
                 * 如果当前是折叠的，则需要展开
                 */
                boolean isExpandedNow = data.isExpanded();
                // Collapsing only hides the container and leaves the nested adapter in place.
                if (isExpandedNow) {
                    imgArrow.setImageResource(R.drawable.sub_device_arrow_down);
                    listContainer.setVisibility(View.GONE);
                } else {
                    imgArrow.setImageResource(R.drawable.sub_device_arrow_up);
                    listContainer.setVisibility(View.VISIBLE);
                    // A new adapter is made on each expand, so the nested list shows the item's
                    // current sub-device list.
                    SubDeviceAdapter subDeviceAdapter = new SubDeviceAdapter(data.getDisplayDeviceInfoList());
                    recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.VERTICAL, false));
                    recyclerView.setAdapter(subDeviceAdapter);
                }
                // The flag is flipped after the views change, so a later bind of this item
                // restores the same state.
                data.setExpanded(!isExpandedNow);
            }
        });
        return viewHolder;
    }

    @Override
    public int getSelectCount() {
        if (mList == null || mList.size() == 0) return 0;
        int selectCount = 0;
        for (int i = 0; i < mList.size(); i++) {
            SelectDeviceData item = mList.get(i);
            // The inner loop is reached only when the list is non-null, because a null list counts
            // as all-deleting. For example, a selected group with 4 sub-devices, 1 of them
            // deleting, adds 3.
            if (!judgeIsAllDeleting(item)) {
                if (item.isSelect()) {
                    // 非全部删除且已选中，累加其中非删除状态的子设备个数
                    for (DisplayDeviceItemBean displayDeviceItemBean : item.getDisplayDeviceInfoList()) {
                        if (!"deleting".equals(displayDeviceItemBean.getStatus())) {
                            selectCount++;
                        }
                    }
                }
            }
        }
        return selectCount;
    }

    @Override
    public boolean isSelectAll() {
        if (mList == null || mList.size() == 0) return false;
        for (int i = 0; i < mList.size(); i++) {
            SelectDeviceData item = mList.get(i);
            /*
             * 一个item非全部删除状态
             * 一个item也非使用状态
             * 则判断这个item是否选中
             */
            if (!judgeIsAllDeleting(item)) {
                // Any available group that is neither selected nor in use makes the answer false.
                if (!item.isSelect() && !item.isUse()) return false;
            }
        }
        return true;
    }

    @Override
    public void clickAll(boolean isSelect) {
        for (int i = 0; i < mList.size(); i++) {
            SelectDeviceData item = mList.get(i);
            /*
             * 一个item非全部删除状态
             * 一个item也非使用状态
             * 可以将其设置为选中态
             */
            if (!judgeIsAllDeleting(item)) {
                // In-use and all-deleting groups keep their current flag.
                if (!item.isUse()) {
                    item.setSelect(isSelect);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseDeviceSelectViewHolder<SelectDeviceData> holder, int position) {
        holder.bindData(mList.get(position));
    }

    public static class SelectDeviceForOtherViewHolder extends BaseDeviceSelectViewHolder<SelectDeviceData> {
        public final TextView mTvDot;
        public final TextView mTvGroupName;
        public final TextView mTvDeviceCount;
        public final ImageView mImgIcon;

        public final ImageView mImgCheckBox;
        public final ImageView mImgArrow;

        public final ChildRecyclerView mSubRecyclerView;
        public final LinearLayout mSubListContainer;

        public OnItemClickListener mOnItemClickListener;
        /**
         * Set by the adapter; it receives this holder's nested list, container and arrow so the
         * callback can change them.
         */
        public OnSubTitleClickListener mOnSubTitleClickListener;

        public SelectDeviceForOtherViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvDot = itemView.findViewById(R.id.item_select_device_dot_tv);
            mTvGroupName = itemView.findViewById(R.id.tv_item_group_name);
            mTvDeviceCount = itemView.findViewById(R.id.tv_item_group_count);
            mImgIcon = itemView.findViewById(R.id.item_select_device_icon_iv);
            mImgCheckBox = itemView.findViewById(R.id.item_select_device_check_iv);

            mSubRecyclerView = itemView.findViewById(R.id.sub_recycler_view);
            mSubListContainer = itemView.findViewById(R.id.sub_list_container);
            mImgArrow = itemView.findViewById(R.id.img_arrow);
        }

        @Override
        public void setListeners() {
            // The row and the checkbox share one listener for selection. The count text and the
            // arrow share a second one for expanding.
            final View.OnClickListener onItemClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mOnItemClickListener) {
                        mOnItemClickListener.onItemClick();
                    }
                }
            };
            itemView.setOnClickListener(onItemClickListener);
            mImgCheckBox.setOnClickListener(onItemClickListener);

            final View.OnClickListener onSubTitleClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mOnSubTitleClickListener) {
                        mOnSubTitleClickListener.onSubTitleClick(mSubRecyclerView, mSubListContainer, mImgArrow);
                    }
                }
            };
            // Only the count text and the arrow expand the list. A tap elsewhere on the row
            // selects it instead.
            mTvDeviceCount.setOnClickListener(onSubTitleClickListener);
            mImgArrow.setOnClickListener(onSubTitleClickListener);
        }

        public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
            this.mOnItemClickListener = mOnItemClickListener;
        }

        public void setOnSubTitleClickListener(OnSubTitleClickListener mOnSubTitleClickListener) {
            this.mOnSubTitleClickListener = mOnSubTitleClickListener;
        }

        @SuppressLint("StringFormatMatches")
        @Override
        public void bindData(SelectDeviceData data) {
            // These defaults are reset on every bind because the all-deleting branch below turns
            // them off on a reused holder.
            itemView.setClickable(true);
            mImgCheckBox.setClickable(true);
            mImgCheckBox.setBackgroundResource(R.drawable.select_device_checkbox_bg_selector);

            // 判断设备组是否有非normal状态的子设备
            boolean hasAddingDevice = false;
            List<DisplayDeviceItemBean> list = data.getDisplayDeviceInfoList();
            if (list != null) {
                for (DisplayDeviceItemBean bean : list) {
                    // Any status other than "normal" shows the dot, including "deleting" and a
                    // null status.
                    if (!"normal".equals(bean.getStatus())) {
                        hasAddingDevice = true;
                        break;
                    }
                }
            }
            mTvDot.setVisibility(hasAddingDevice ? View.VISIBLE : View.GONE);

            // 设置组名称
            mTvGroupName.setText(data.getName());
            // Reset to dark text because the all-deleting branch greys it on a reused holder.
            mTvGroupName.setTextColor(Color.parseColor("#333333"));

            // 设置组icon
            Glide.with(mImgIcon).load(data.getIconUrl()).into(mImgIcon);

            // 设置设备数
            mTvDeviceCount.setText(itemView.getContext().getString(R.string.mesh_scenes_job_device_count, data.getCount()));

            // 按数据恢复子设备列表的展开状态
            if (data.isExpanded()) {
                // The nested adapter is rebuilt on bind, so a recycled holder shows this item's
                // sub-devices, not the last item's.
                mImgArrow.setImageResource(R.drawable.sub_device_arrow_up);
                mSubListContainer.setVisibility(View.VISIBLE);
                mSubRecyclerView.setLayoutManager(new LinearLayoutManager(mSubRecyclerView.getContext(), LinearLayoutManager.VERTICAL, false));
                mSubRecyclerView.setAdapter(new SubDeviceAdapter(data.getDisplayDeviceInfoList()));
            } else {
                mImgArrow.setImageResource(R.drawable.sub_device_arrow_down);
                mSubListContainer.setVisibility(View.GONE);
            }

            // 如果所有设备都是deleting状态，则不可点击选择，且设置不选中状态
            if (judgeIsAllDeleting(data)) {
                // Returns early so an all-deleting group stays unchecked whatever its select or
                // in-use flags. The expansion state above still applies.
                mImgCheckBox.setClickable(false);
                mImgCheckBox.setSelected(false);
                itemView.setClickable(false);
                mTvGroupName.setTextColor(Color.parseColor("#999999"));
                mImgCheckBox.setBackgroundResource(R.drawable.bg_check_box_not_clickable);
                return;
            }
            // 设置使用状态
            if (data.isUse()) {
                // An in-use group always shows unchecked, whatever its select flag.
                mImgCheckBox.setSelected(false);
            } else {
                // 设置是否选中状态
                mImgCheckBox.setSelected(data.isSelect());
            }
        }

        /**
         * Passes the holder's own views so that the adapter-side callback can toggle them.
         */
        public interface OnSubTitleClickListener {
            void onSubTitleClick(RecyclerView subRecyclerView, LinearLayout listContainer, ImageView imgArrow);
        }


    }
}
