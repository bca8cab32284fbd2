/*
 * Lists property names for single selection in a RecyclerView, showing a check icon beside only
 * the selected row. The constructor copies the non-null values of a SparseArray into keys and
 * records the starting selection. Tapping a row moves checkedPosition to it and rebinds every row
 * so the old icon hides.
 */
package com.aliyun.iot.ilop.page.device.countdown.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.utils.Divided;

import java.util.ArrayList;
import java.util.List;

public class PropertyAdapter extends RecyclerView.Adapter<PropertyAdapter.PropertyViewHolder> {
    /**
     * Stays -1, meaning nothing is checked, when the array is null or empty or when
     * checkedProperty matches no index.
     */
    public int checkedPosition = -1;
    public List<String> keys = new ArrayList<>();

    public PropertyAdapter(SparseArray<String> properties, int checkedProperty) {
        if (properties == null || properties.size() <= 0) {
            return;
        }
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < properties.size(); i++) {
            String key = properties.valueAt(i);
            // checkedProperty is compared with the array index, not with the SparseArray key.
            if (i == checkedProperty) {
                checkedPosition = i;
            }
            if (key != null) {
                keys.add(key);
            }
        }
        this.keys = keys;
    }

    @Override
    @NonNull
    public PropertyAdapter.PropertyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return create(parent);
    }

    public PropertyAdapter.PropertyViewHolder create(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.ilop_countdown_property_list_item, parent, false);
        PropertyViewHolder holder = new PropertyViewHolder(root);
        return holder;
    }

    public int getItemCount() {
        return this.keys.size();
    }

    public void onBindViewHolder(PropertyViewHolder holder, int position) {
        // Reads the live adapter position so that the checked test and the keys lookup match the
        // holder's current place.
        position = holder.getAdapterPosition();
        holder.bind(keys.get(position), position == checkedPosition);
        holder.itemView.setOnClickListener(view -> {
            if (checkedPosition != holder.getAdapterPosition()) {
                checkedPosition = holder.getAdapterPosition();
                // A full refresh is needed because both the previously checked row and the newly
                // checked row must redraw. Tapping the row that is already checked does nothing.
                notifyDataSetChanged();
            }
        });
    }

    public class PropertyViewHolder extends RecyclerView.ViewHolder implements Divided {
        public TextView textView;
        public ImageView imageView;

        public PropertyViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_property);
            imageView = itemView.findViewById(R.id.iv_property);
        }

        public void bind(String key, boolean isChecked) {
            textView.setText(key);
            imageView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        }

    }


}
