/*
 * Shows the root categories as a single-select list and reports a tap to its
 * OnCategoryClickListener. mSelectPosition is the only selection state: setCategories resets it to
 * the first row, a tap moves it, and each bind compares its row against it to pick the selected
 * look. Every change of selection rebinds all rows.
 */
package com.prilatia.smart.service.android.ui.manual;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilatia.smart.service.android.R;
import com.prilatia.smart.service.android.iot.dto.Category;
import com.prilatia.smart.service.android.ui.widget.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The root categories of the manual adding screen; the tapped one is shown selected and passed
 * to the listener.
 */
public class RootCategoryAdapter extends RecyclerView.Adapter<RootCategoryAdapter.RootCategoryViewHolder> {

    public final List<Category> mCategories = new ArrayList<>();
    public final OnCategoryClickListener mListener;
    /**
     * Index of the highlighted row; it starts at 0 so the first category looks chosen before any
     * tap, and with an empty list no row matches it.
     */
    public int mSelectPosition = 0;

    public RootCategoryAdapter(OnCategoryClickListener listener) {
        mListener = listener;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setCategories(List<Category> categories) {
        // The entries are copied into the adapter's own list; null leaves it empty.
        mCategories.clear();
        if (categories != null) {
            mCategories.addAll(categories);
        }
        // A new list always starts with its first entry highlighted, whatever was chosen before.
        mSelectPosition = 0;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RootCategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RootCategoryViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RootCategoryViewHolder holder, int position) {
        holder.bindData(mCategories.get(position));
    }

    @Override
    public int getItemCount() {
        return mCategories.size();
    }

    public class RootCategoryViewHolder extends BaseViewHolder<Category> {

        public RootCategoryViewHolder(@NonNull ViewGroup parent) {
            super(parent, R.layout.layout_root_category_item);
        }

        @Override
        public void bindData(Category data) {
            TextView tvName = itemView.findViewById(R.id.tvRootCategoryName);
            tvName.setText(data == null ? "" : data.getCategoryName());
            // The row decides its look only here, by its current adapter position.
            boolean selected = getAdapterPosition() == mSelectPosition;
            tvName.setSelected(selected);
            // The selected row takes the theme color, all others the base text color.
            tvName.setTextColor(tvName.getResources().getColor(selected ? R.color.theme_color : R.color.text_base_color));
            itemView.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("NotifyDataSetChanged")
                @Override
                public void onClick(View v) {
                    // Rebinding all rows is what clears the old highlight and draws the new one.
                    // The listener gets the Category captured when this row was bound.
                    mSelectPosition = getAdapterPosition();
                    notifyDataSetChanged();
                    if (mListener != null) {
                        mListener.onRootCategoryClick(data);
                    }
                }
            });
        }
    }

    public interface OnCategoryClickListener {
        void onRootCategoryClick(Category category);
    }
}
