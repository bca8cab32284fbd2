/*
 * Shows a list of named items as rows, each with a check icon visible only when the item is marked
 * checked, and reports row taps to a single listener along with the tapped position. The list is
 * held by reference, so callers that change it or toggle isCheck must notify the adapter
 * themselves. A null list shows no rows.
 */
package com.aliyun.iot.ilop.page.device.timing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.ilop.page.device.R;

import java.util.List;

/**
 * 文本+check icon的列表
 */

public class TextCheckAdapter extends RecyclerView.Adapter<TextCheckAdapter.TextCheckViewHolder> {

    /**
     * Shared with the caller, not copied, so outside changes show up on the next bind.
     */
    public List<TimingCreateMode.NameValueItem> listData;

    public TextCheckAdapter(List<TimingCreateMode.NameValueItem> listData) {
        this.listData = listData;
    }

    /**
     * May be set or replaced at any time, because each click handler reads this field when the
     * click happens, not when the row is created.
     */
    public OnItemClickListener listener;

    @Override
    public int getItemCount() {
        if (listData == null) {
            return 0;
        }
        return listData.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull TextCheckViewHolder holder, int position) {

        TimingCreateMode.NameValueItem item = listData.get(position);
        holder.name.setText(item.name);
        // Visibility is set in both directions because rows are recycled and would otherwise keep
        // a previous item's check state.
        holder.checkIv.setVisibility(item.isCheck ? View.VISIBLE : View.GONE);
        // Only the last row hides its divider; with 3 items, position 2 hides it and positions 0
        // and 1 show it.
        if (position == getItemCount() - 1) {
            holder.divier.setVisibility(View.GONE);
        } else {
            holder.divier.setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @Override
    public TextCheckViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Context context = parent.getContext();
        View view = LayoutInflater.from(context)
                .inflate(R.layout.device_timing_property_spec, parent, false);
        TextCheckViewHolder holder = new TextCheckViewHolder(view);
        // One click handler is attached per holder when it is created and is reused across every
        // later rebind of that holder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // 一定要获取绑定的，否则position获取的不对
                    listener.onItemClick(v, holder.getLayoutPosition());
                }
            }
        });
        return holder;
    }

    /**
     * Caches the row's name text, check icon and divider views so binding does not look them up
     * again.
     */
    public static class TextCheckViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public ImageView checkIv;
        public View divier;

        public TextCheckViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.spec_name);
            checkIv = itemView.findViewById(R.id.spec_check);
            divier = itemView.findViewById(R.id.spec_divier);
        }
    }
}
