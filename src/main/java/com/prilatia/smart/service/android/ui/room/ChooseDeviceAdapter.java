/*
 * Binds a list of HomeDevice rows for single selection in the device-picking dialog. Each row
 * shows the device's nickname, or its product name when the nickname is empty. The selected row
 * gets a highlighted background, a check icon and the theme text colour. Tapping a row stores its
 * position in mSelectPosition and rebinds all rows. The dialog then reads the choice through
 * getSelectedItem.
 */
package com.prilatia.smart.service.android.ui.room;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.ailabs.tg.utils.ListUtils;
import com.prilatia.smart.service.android.R;
import com.prilatia.smart.service.android.iot.dto.HomeDevice;

import java.util.Collections;
import java.util.List;

public class ChooseDeviceAdapter extends RecyclerView.Adapter<ChooseDeviceAdapter.ChooseDeviceViewHolder> {

    @NonNull
    public final List<HomeDevice> mDevices;
    /**
     * Starts at RecyclerView.NO_POSITION (-1), so no row is highlighted until the user taps one.
     */
    public int mSelectPosition = RecyclerView.NO_POSITION;

    public ChooseDeviceAdapter(List<HomeDevice> devices) {
        // A null list becomes an empty immutable list, so binding and counting never see null.
        mDevices = devices == null ? Collections.emptyList() : devices;
    }

    @NonNull
    @Override
    public ChooseDeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChooseDeviceViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull ChooseDeviceViewHolder holder, int position) {
        holder.bindData(mDevices.get(position), position);
    }

    @Override
    public int getItemCount() {
        return ListUtils.getSize(mDevices);
    }

    public class ChooseDeviceViewHolder extends RecyclerView.ViewHolder {

        public ChooseDeviceViewHolder(@NonNull ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_room_choose_device_item, parent, false));
        }

        /**
         * Views are looked up on every bind rather than cached in the holder.
         */
        public void bindData(HomeDevice item, int position) {
            TextView tvName = itemView.findViewById(R.id.tvRoomDeviceName);
            ImageView ivChoose = itemView.findViewById(R.id.ivRoomDeviceChoose);

            String name = item.getNickName();
            if (TextUtils.isEmpty(name)) {
                name = item.getProductName();
            }
            tvName.setText(name);

            // Both branches set the background, the icon visibility and the text colour, so a
            // recycled row never keeps the highlight of an earlier binding.
            if (position == mSelectPosition) {
                itemView.setBackgroundResource(R.drawable.room_device_selected_bg);
                ivChoose.setVisibility(View.VISIBLE);
                tvName.setTextColor(tvName.getResources().getColor(R.color.theme_color));
            } else {
                itemView.setBackground(null);
                ivChoose.setVisibility(View.GONE);
                tvName.setTextColor(tvName.getResources().getColor(R.color.text_base_color));
            }

            itemView.setTag(item);
            itemView.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("NotifyDataSetChanged")
                @Override
                public void onClick(View v) {
                    // The click handler captures the position the row had when it was bound. If
                    // row 0 was selected and row 2 is tapped, mSelectPosition becomes 2, and the
                    // full rebind clears row 0 and highlights row 2.
                    ChooseDeviceAdapter.this.mSelectPosition = position;
                    ChooseDeviceAdapter.this.notifyDataSetChanged();
                }
            });
        }
    }

    @Nullable
    public HomeDevice getSelectedItem() {
        // With no selection, mSelectPosition is -1 and the method returns null. Otherwise the
        // selected position indexes straight into mDevices.
        if (mSelectPosition < 0 || mSelectPosition > getItemCount()) {
            return null;
        }
        return mDevices.get(mSelectPosition);
    }
}
