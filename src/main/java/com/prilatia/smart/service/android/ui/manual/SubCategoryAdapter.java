/*
 * Shows the subcategories handed to setSubCategories, each with its name and an image loaded by
 * Glide, and reports a tap on any row to its OnSubCategoryClickListener. It keeps no selection
 * state; each setSubCategories call replaces the whole content and rebinds every row.
 */
package com.prilatia.smart.service.android.ui.manual;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prilatia.smart.service.android.R;
import com.prilatia.smart.service.android.iot.dto.Category;
import com.prilatia.smart.service.android.ui.widget.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The sub-categories of the chosen root category, each with its image and name; a tap passes it
 * to the listener.
 */
public class SubCategoryAdapter extends RecyclerView.Adapter<SubCategoryAdapter.SubCategoryViewHolder> {

    public final List<Category> mSubCategories = new ArrayList<>();
    public final OnSubCategoryClickListener mListener;

    public SubCategoryAdapter(OnSubCategoryClickListener listener) {
        mListener = listener;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setSubCategories(List<Category> subCategories) {
        mSubCategories.clear();
        // A null list leaves the adapter empty, showing no rows.
        if (subCategories != null) {
            mSubCategories.addAll(subCategories);
        }
        // The old and new lists are not compared, so every row is rebound.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SubCategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SubCategoryViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull SubCategoryViewHolder holder, int position) {
        holder.bindData(mSubCategories.get(position));
    }

    @Override
    public int getItemCount() {
        return mSubCategories.size();
    }

    public class SubCategoryViewHolder extends BaseViewHolder<Category> {

        public SubCategoryViewHolder(@NonNull ViewGroup parent) {
            super(parent, R.layout.layout_sub_category_item);
        }

        @Override
        public void bindData(Category data) {
            TextView tvName = itemView.findViewById(R.id.tvSubCategoryName);
            // A null entry shows an empty name.
            tvName.setText(data == null ? "" : data.getCategoryName());
            ImageView ivImage = itemView.findViewById(R.id.ivSubCategoryImage);
            if (data != null) {
                // Glide.with(view) ties the load to the lifecycle the view belongs to, and loading
                // into a recycled ImageView replaces the request made for its earlier row.
                Glide.with(ivImage).load(data.getImageUrl()).into(ivImage);
            }
            // A fresh listener is set on each bind, so the tap reports the Category this row now
            // shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener given a tap does nothing; a row bound with null passes
                    // null.
                    if (mListener != null) {
                        mListener.onSubCategoryClick(data);
                    }
                }
            });
        }
    }

    public interface OnSubCategoryClickListener {
        void onSubCategoryClick(Category category);
    }
}
