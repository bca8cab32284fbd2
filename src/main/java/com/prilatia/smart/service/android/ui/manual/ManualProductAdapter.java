/*
 * Adapts a product list to RecyclerView rows, each showing a product name and an add button. The
 * view holder stores the bound product as the add button's tag. On a click it reads the product
 * back from that tag and passes it to the OnProductClickListener given to the constructor.
 */
package com.prilatia.smart.service.android.ui.manual;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.ailabs.tg.utils.ListUtils;
import com.prilatia.smart.service.android.R;
import com.prilatia.smart.service.android.iot.dto.ManualProductInfoRes;
import com.prilatia.smart.service.android.ui.widget.BaseViewHolder;

import java.util.List;

public class ManualProductAdapter extends RecyclerView.Adapter<ManualProductAdapter.ManualProductViewHolder> {

    public final List<ManualProductInfoRes> mProductList;
    public final OnProductClickListener mListener;

    public ManualProductAdapter(List<ManualProductInfoRes> list, OnProductClickListener listener) {
        // The list is kept as passed, so later changes to it must be followed by an adapter notify
        // call.
        mProductList = list;
        mListener = listener;
    }

    @NonNull
    @Override
    public ManualProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ManualProductViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull ManualProductViewHolder holder, int position) {
        // The position indexes the list directly and must stay within getItemCount.
        holder.bindData(mProductList.get(position));
    }

    @Override
    public int getItemCount() {
        // The item count comes from ListUtils.getSize on the stored list.
        return ListUtils.getSize(mProductList);
    }

    public class ManualProductViewHolder extends BaseViewHolder<ManualProductInfoRes> implements View.OnClickListener {
        public ManualProductViewHolder(@NonNull ViewGroup parent) {
            super(parent, R.layout.layout_manual_product_item);
        }

        @Override
        public void bindData(ManualProductInfoRes manualProductInfoRes) {
            TextView productNameView = itemView.findViewById(R.id.tvManualProductName);
            // A null item is shown with an empty name.
            productNameView.setText(manualProductInfoRes == null ? "" : manualProductInfoRes.getName());

            TextView addView = itemView.findViewById(R.id.tvManualAdd);
            // The tag lets onClick find the bound item without looking up the adapter position.
            addView.setTag(manualProductInfoRes);
            addView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tvManualAdd) {
                Object tag = v.getTag();
                // A null tag fails the instanceof check, so null items never reach the listener,
                // and a null listener is skipped.
                if (tag instanceof ManualProductInfoRes && mListener != null) {
                    mListener.onProductClick((ManualProductInfoRes) tag);
                }
            }
        }
    }

    public interface OnProductClickListener {
        void onProductClick(ManualProductInfoRes manualProductInfo);
    }
}
