/*
 * Shows one selectable row per device and keeps selection state on the shared list items. A status
 * of "deleting" greys a row out, blocks its clicks and leaves it out of counts and select-all.
 * Items marked in use are drawn unchecked and select-all leaves their flag alone. A click on the
 * row or its checkbox goes to a callback that the adapter installs on each holder. That callback
 * checks the position and status again before passing the position to the adapter's listener.
 */
package com.aliyun.iot.ilop.page.device.mesh.scene.device;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.mesh.data.SelectDeviceData;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * <pre>
 *     desc   : 选择设备适配器，按单个设备展示
 * </pre>
 */
public class SelectDeviceForDeviceListAdapter extends BaseDeviceSelectAdapter<SelectDeviceData> {

    public SelectDeviceForDeviceListAdapter(ArrayList<SelectDeviceData> mList) {
        super(mList);
    }

    @Override
    public BaseDeviceSelectViewHolder<SelectDeviceData> onCreateViewHolder(ViewGroup parent) {
        // The parent is passed only for layout params, with attachToRoot false, because
        // RecyclerView attaches the row itself.
        SelectDeviceForDeviceListViewHolder viewHolder = new SelectDeviceForDeviceListViewHolder(inflater.inflate(R.layout.item_select_devices_device_layout, parent, false));

        viewHolder.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick() {
                // The position is read at click time, not at creation, because holders are reused.
                // It is NO_POSITION when the item was removed or a layout is still pending.
                int position = viewHolder.getAdapterPosition();
                // Clicks on "deleting" rows are dropped here as well as by the unclickable
                // checkbox, because the row view itself stays clickable.
                if (mListener != null && position != RecyclerView.NO_POSITION && !"deleting".equals(mList.get(position).getStatus())) {
                    mListener.onItemClick(position);
                }
            }
        });

        return viewHolder;
    }

    @Override
    public int getSelectCount() {
        // A null or empty list gives 0 selected.
        if (mList == null || mList.size() == 0) return 0;
        int selectCount = 0;
        for (int i = 0; i < mList.size(); i++) {
            SelectDeviceData item = mList.get(i);
            // Only non-deleting items count, and an in-use item counts if its select flag is set.
            // For example, a selected normal item, a selected deleting item and an unselected item
            // give 1.
            if(!"deleting".equals(item.getStatus())){
                if (item.isSelect()) {
                    selectCount++;
                }
            }
        }
        return selectCount;
    }

    @Override
    public int canSelectAll() {
        // Counts the items that select-all would newly tick: not deleting, not in use and not
        // already selected.
        int canSelectAllCount = 0;
        for (SelectDeviceData item : mList) {
            if ("deleting".equals(item.getStatus()) || item.isUse() || item.isSelect()) {
                continue;
            }
            canSelectAllCount++;
        }
        return canSelectAllCount;
    }

    @Override
    public boolean isSelectAll() {
        // An empty list is never "all selected", so the select-all state starts unticked.
        if (mList == null || mList.size() == 0) return false;
        for (int i = 0; i < mList.size(); i++) {
            SelectDeviceData item = mList.get(i);
            if (!"deleting".equals(item.getStatus())) {
                // In-use items pass even when unselected and deleting items are skipped. For
                // example, [selected, in use, deleting] gives true, while one plain unselected
                // item gives false.
                if (!item.isSelect() && !item.isUse()) return false;
            }
        }
        return true;
    }

    @Override
    public void clickAll(boolean isSelect) {
        for (int i = 0; i < mList.size(); i++) {
            SelectDeviceData item = mList.get(i);
            if (!"deleting".equals(item.getStatus())) {
                // In-use and deleting items keep their flag. notifyDataSetChanged below rebinds
                // every row so the checkboxes follow.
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

    public static class SelectDeviceForDeviceListViewHolder extends BaseDeviceSelectViewHolder<SelectDeviceData> {
        public final ImageView mImgIcon;
        public final ImageView mImgCheck;
        public final TextView mTvName;
        public final TextView mTvUpdateDeviceItem;
        /**
         * Set by the adapter in onCreateViewHolder; it stays null until then, which the click
         * handler checks.
         */
        public OnItemClickListener mOnItemClickListener;

        public SelectDeviceForDeviceListViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.item_select_device_name_tv);
            mTvUpdateDeviceItem = itemView.findViewById(R.id.tag_hint);
            mImgIcon = itemView.findViewById(R.id.item_select_device_icon_iv);
            mImgCheck = itemView.findViewById(R.id.item_select_device_check_iv);
        }

        @Override
        public void setListeners() {
            // One listener serves both the row and the checkbox, so a tap on either does the same
            // thing.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mOnItemClickListener) {
                        mOnItemClickListener.onItemClick();
                    }
                }
            };
            itemView.setOnClickListener(listener);
            // The checkbox needs its own listener because a clickable child takes the click
            // instead of the row.
            mImgCheck.setOnClickListener(listener);
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.mOnItemClickListener = onItemClickListener;
        }

        /**
         * An empty status hides the tag. A status outside the three cases leaves the tag as an
         * earlier bind on this reused holder set it.
         */
        public void setTvUpdateDeviceVisible(String status) {
            if (TextUtils.isEmpty(status)) {
                mTvUpdateDeviceItem.setVisibility(View.GONE);
                return;
            }
            switch (status) {
                case "deleting":
                    mTvUpdateDeviceItem.setText(R.string.ali_sdk_openaccount_text_delete);
                    mTvUpdateDeviceItem.setVisibility(View.VISIBLE);
                    mTvUpdateDeviceItem.setEnabled(false);
                    break;
                case "adding":
                    mTvUpdateDeviceItem.setVisibility(View.VISIBLE);
                    mTvUpdateDeviceItem.setText(R.string.ims_newly_added);
                    mTvUpdateDeviceItem.setEnabled(true);
                    break;
                case "normal":
                    mTvUpdateDeviceItem.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void bindData(SelectDeviceData data) {
            // Deleting rows get an unclickable checkbox, forced unchecked, a disabled-style
            // background and grey text.
            boolean enableCheck = !"deleting".equals(data.getStatus());
            mImgCheck.setClickable(enableCheck);
            if (!enableCheck) {
                mImgCheck.setSelected(false);
                mImgCheck.setBackgroundResource(R.drawable.bg_check_box_not_clickable);
                mTvName.setTextColor(Color.parseColor("#cccccc"));
            } else {
                mImgCheck.setBackgroundResource(R.drawable.select_device_checkbox_bg_selector);
                mTvName.setTextColor(Color.parseColor("#333333"));
                // An in-use item always shows unchecked, whatever its select flag.
                if (data.isUse()) {
                    mImgCheck.setSelected(false);
                } else {
                    mImgCheck.setSelected(data.isSelect());
                }
            }

            setTvUpdateDeviceVisible(data.getStatus());
            mTvName.setText(data.getName());
            // Glide bound to the view cancels any earlier load for it, so a reused row does not
            // show a stale icon.
            Glide.with(mImgIcon).load(data.getIconUrl()).into(mImgIcon);
        }
    }
}
