/*
 * Renders each item as a text row with a check mark and keeps per-row checked state in
 * checkedItemArray, keyed by adapter position. Binding shows the mark for checked rows, passes the
 * item and its views to the subclass, and attaches a click listener that reports the click, clears
 * choices in single-choice mode, toggles the row and rebinds the list. The query methods turn
 * stored keys back into data indexes by subtracting the header count.
 */
package com.aliyun.iot.ilop.page.scene.condition.adapter;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.aliyun.iot.ilop.scene.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class TextWithChoiceRvAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {
    /**
     * Checked flags by adapter position; created only when the constructor gets a non-null list.
     */
    public SparseBooleanArray checkedItemArray;
    public boolean singleChoice = true;

    public TextWithChoiceRvAdapter(@Nullable List<T> data) {
        super(R.layout.scene_list_item_text_with_check_box, data);
        if(data != null){
            checkedItemArray = new SparseBooleanArray(data.size());
        }
    }

    @Override
    public void convert(final BaseViewHolder helper, T item) {
        ImageView iv = helper.getView(R.id.list_item_text_with_checkbox_check_iv);
        TextView tv = helper.getView(R.id.list_item_text_with_checkbox_tv);
        // A missing key reads as false, so rows never touched show no check mark.
        iv.setVisibility(checkedItemArray.get(helper.getAdapterPosition()) ? View.VISIBLE : View.GONE);
        convert(item, tv, iv);

        helper.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(getOnItemClickListener() != null){
                    // The reported position is the data index, the layout position minus the
                    // header count.
                    getOnItemClickListener().onItemClick(TextWithChoiceRvAdapter.this, v, helper.getLayoutPosition() - getHeaderLayoutCount());
                }

                if(singleChoice){
                    clearChoices();
                }

                // Toggles this row after any single-choice clearing, then rebinds all rows so old
                // check marks vanish.
                checkedItemArray.put(helper.getAdapterPosition(), !checkedItemArray.get(helper.getAdapterPosition(), false));

                notifyDataSetChanged();
            }
        });

        // Set both ways because rows are recycled and may carry a hidden divider from an earlier
        // bind.
        if(helper.getAdapterPosition() == (getItemCount() + getHeaderLayoutCount() - 1)){
            helper.setVisible(R.id.divider, false);
        }else{
            helper.setVisible(R.id.divider, true);
        }
    }

    public abstract void convert(T item, TextView tv, ImageView iv);

    public void enableMultiChoice(){
        singleChoice = false;
    }
    /**
     * Returns the position of the checked item, or -1 if none is checked.
     * Only allowed in single choice mode.
     */
    public int getCheckedItemPosition() {
        // Throws in multi-choice mode, where one position cannot describe the selection.
        if(!singleChoice)throw new IllegalStateException("multiChoose mode");

        // Scans keys from the header count across getData().size() rows and returns the first
        // checked one as a data index: with two headers and key 4 checked, it returns 2; returns
        // -1 when nothing is checked.
        for(int i=getHeaderLayoutCount(); i < getData().size() + getHeaderLayoutCount(); i ++) {
            if (checkedItemArray.get(i)) {
                return i - getHeaderLayoutCount();
            }
        }

        return ListView.INVALID_POSITION;
    }

    /**
     * Returns the number of checked items currently associated with this adapter.
     */
    public int getCheckedItemCount() {
        int items = 0;
        for(int i=getHeaderLayoutCount(); i < getData().size(); i ++) {
            if (checkedItemArray.get(i)) {
                ++items;
            }
        }
        return items;
    }

    private void clearChoices() {
        for(int i=0;i<checkedItemArray.size();i++){
            checkedItemArray.put(i, false);
        }
    }

    /**
     * Returns the positions of the checked items.
     */
    public ArrayList<Integer> getCheckedItemPositions() {
        ArrayList<Integer> indexes = new ArrayList<Integer>();
        for(int i=getHeaderLayoutCount(); i < getData().size(); i ++) {
            if (checkedItemArray.get(i)) {
                // Stored keys are turned back into data indexes by subtracting the header count.
                indexes.add(i - getHeaderLayoutCount());
            }
        }
        return indexes;
    }

    /**
     * Returns the checked items.
     */
    public ArrayList<T> getCheckedItemValues() {
        ArrayList<T> items = new ArrayList<T>();
        for(int i=getHeaderLayoutCount(); i < getData().size(); i ++) {
            if (checkedItemArray.get(i)) {
                items.add(getItem(i));
            }
        }
        return items;
    }

    public void setChecked(int position,boolean isChecked){
        if(singleChoice)
            clearChoices();
        // The data index is shifted by the header count; in single-choice mode earlier choices are
        // cleared first, then all rows rebind.
        checkedItemArray.put(position + getHeaderLayoutCount(), isChecked);
        notifyDataSetChanged();
    }

    /**
     *  Checks the specific items.
     * @param indexes
     */
    public void setCheckedIndexes(ArrayList<Integer> indexes) {
        if(indexes == null)return;

        for (Integer index:indexes) {
            // Indexes are stored as keys unchanged, with no header shift and no clearing of
            // earlier checks.
            checkedItemArray.put(index, true);
        }

        notifyDataSetChanged();
    }
}
