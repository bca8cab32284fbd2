/*
 * Adds single or multiple row selection to a BaseQuickAdapter. Each bound row gets a click
 * listener that reports the click, clears earlier choices in single-choice mode, toggles that
 * row's entry in checkedItemArray and rebinds the list. Subclasses read the array when drawing
 * rows, and callers set or read choices through setChecked, setSelectedItems and
 * getSelectMessageItems.
 */
package com.aliyun.iot.ilop.page.scene.condition.adapter;

import android.util.SparseBooleanArray;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * choice adapter
 * @param <T>
 */
public abstract class BaseQuickChoiceAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    /**
     * Checked flags keyed by adapter position, so header rows shift every key by
     * getHeaderLayoutCount(); the array is created only when the constructor gets a non-null list.
     */
    public SparseBooleanArray checkedItemArray;

    /**
     * Starts in single-choice mode; enableMultiChoice turns it off and nothing turns it back on.
     */
    public boolean singleChoice = true;

    public BaseQuickChoiceAdapter(int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
        if(data != null){
            checkedItemArray = new SparseBooleanArray(data.size());
        }
    }

    /**
     * Subclasses that override convert must call super, or their rows get no click handling.
     */
    @CallSuper
    @Override
    public void convert(final K helper, T item) {

        helper.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(getOnItemClickListener() != null){
                    // The listener gets the data index: with one header, the row at layout
                    // position 3 reports 2.
                    getOnItemClickListener().onItemClick(BaseQuickChoiceAdapter.this, v, helper.getLayoutPosition() - getHeaderLayoutCount());
                }

                if(singleChoice){
                    clearChoices();
                }

                // Flips the entry for this adapter position, treating a missing key as unchecked.
                checkedItemArray.put(helper.getAdapterPosition(), !checkedItemArray.get(helper.getAdapterPosition(), false));

                // Rebinds every row, so rows whose state changed through clearing redraw as well.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * support multi choose
     */
    public void enableMultiChoice(){
        singleChoice = false;
    }


    private void clearChoices() {
        for(int i=0;i<checkedItemArray.size();i++){
            checkedItemArray.put(i, false);
        }
    }

    public SparseBooleanArray getCheckedItemArray() {
        return checkedItemArray;
    }

    /**
     * Returns the checked items.
     */
    public ArrayList<T> getSelectMessageItems() {

        ArrayList<T> items = new ArrayList<>();
        for(int i=getHeaderLayoutCount(); i < getData().size(); i ++) {
            if (checkedItemArray.get(i)) {
                items.add(getItem(i));
            }
        }
        return items;
    }

    public void setChecked(int position,boolean isChecked){
        if(position < 0 || position >= getData().size() + getHeaderLayoutCount())
            throw new IndexOutOfBoundsException();

        // The data index is shifted by the header count before it is stored and redrawn.
        checkedItemArray.put(position + getHeaderLayoutCount(), isChecked);
        notifyItemChanged(position + getHeaderLayoutCount());
    }

    /**
     *  Checks the specific items.
     * @param indexes
     */
    public void setSelectedItems(List<Integer> indexes) {
        if(indexes == null)return;
        int headerCount = getHeaderLayoutCount();
        for (Integer index:indexes) {
            // Indexes are data indexes shifted by the header count; checks already set stay set,
            // even in single-choice mode.
            checkedItemArray.put(headerCount+index, true);
        }

        notifyDataSetChanged();
    }
}
