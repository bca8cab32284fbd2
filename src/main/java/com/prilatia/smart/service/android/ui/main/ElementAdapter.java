/*
 * Keeps its own list of HomeElement items and shows each as an ElementView cell inflated from
 * layout_element_item, handing every cell the click listener given to the constructor. setElements
 * replaces the whole list and redraws all rows.
 */
package com.prilatia.smart.service.android.ui.main;

import android.annotation.SuppressLint;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.ailabs.tg.utils.ListUtils;
import com.prilatia.smart.service.android.R;
import com.prilatia.smart.service.android.iot.dto.HomeElement;
import com.prilatia.smart.service.android.ui.view.ElementView;
import com.prilatia.smart.service.android.ui.widget.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ElementAdapter extends RecyclerView.Adapter<ElementAdapter.ElementViewHolder> {

    /**
     * The adapter owns this list. setElements copies the given items in, so later changes to the
     * caller's list do not change what is shown.
     */
    public final List<HomeElement> mElements = new ArrayList<>();
    public final ElementView.OnHomeElementClickListener mOnHomeElementClick;

    public ElementAdapter(ElementView.OnHomeElementClickListener onHomeElementClick) {
        mOnHomeElementClick = onHomeElementClick;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setElements(List<HomeElement> elements) {
        // Clearing before the null check means a null argument empties the list, and the grid then
        // shows no rows.
        mElements.clear();
        if (elements != null) {
            mElements.addAll(elements);
        }
        // A full refresh is used because the new list may differ from the old one in both length
        // and order.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ElementViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ElementViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull ElementViewHolder holder, int position) {
        HomeElement element = mElements.get(position);
        holder.bindData(element);
    }

    @Override
    public int getItemCount() {
        return ListUtils.getSize(mElements);
    }

    public class ElementViewHolder extends BaseViewHolder<HomeElement> {

        public ElementViewHolder(@NonNull ViewGroup parent) {
            super(parent, R.layout.layout_element_item);
        }

        @Override
        public void bindData(HomeElement data) {
            // The view is looked up and the listener set again on every bind, so a recycled cell
            // shows the new element and reports clicks to this adapter's listener.
            ElementView elementView = itemView.findViewById(R.id.elementView);
            elementView.bindElement(data);
            elementView.setListener(mOnHomeElementClick);
        }
    }
}
