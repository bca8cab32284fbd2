/*
 * Shows colour choices in a RecyclerView as circles, each with an inner circle in the bean's
 * colour and an outer ring in its background colour. The ring follows each bean's select flag, so
 * the adapter does not pick the selection itself: its owner changes the flags, records selectIndx
 * and calls notifyDataSetChanged. A tap passes the tapped position to the click listener, if one
 * is set.
 */
package com.aliyun.iot.ilop.page.scene.create.icon;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.ilop.page.scene.widget.ChoiceColorView;
import com.aliyun.iot.ilop.page.scene.widget.SceneRecyclerViewItemClickListener;
import com.aliyun.iot.ilop.scene.R;

import java.util.List;

public class ChoiceColorAdapter extends RecyclerView.Adapter<ChoiceColorAdapter.ViewHolder> {

    /**
     * The list is held by reference, so flag changes the caller makes on the same list appear at
     * the next rebind.
     */
    public List<ChoiceIconColorBean> beans;
    /**
     * -1 means nothing has been chosen yet; the index is stored only for the caller to read back,
     * and binding goes by the beans' flags instead.
     */
    public int selectIndx = -1;
    public SceneRecyclerViewItemClickListener sceneRecyclerViewItemClickListener;

    public ChoiceColorAdapter(List<ChoiceIconColorBean> choiceColors){
        this.beans = choiceColors;
    }

    public int getItemCount() {
        return beans.size();
    }

    public int getSelectIndx() {
        return selectIndx;
    }

    public void setSceneRecyclerViewItemClickListener(SceneRecyclerViewItemClickListener sceneRecyclerViewItemClickListener) {
        this.sceneRecyclerViewItemClickListener = sceneRecyclerViewItemClickListener;
    }

    public void setSelectIndx(int selectIndx) {
        this.selectIndx = selectIndx;
    }

    public void onBindViewHolder(ViewHolder viewHolder, int indx) {
        viewHolder.onBindViewHolder(indx);
    }

    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int indx) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.scene_recycle_item_choice_color_layout, viewGroup, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View choiceColorRootView;
        public ChoiceColorView choiceColorInView;
        public ChoiceColorView choiceColorOutView;

        public ViewHolder(View view) {
            super(view);
            choiceColorRootView = view.findViewById(R.id.choiceColorRootView);
            choiceColorInView = view.findViewById(R.id.choiceColorInView);
            choiceColorOutView = view.findViewById(R.id.choiceColorOutView);
        }

        /**
         * The listener is attached again on every bind and captures this position, so a recycled
         * holder reports the item it currently shows.
         */
        public void onBindViewHolder(final int indx) {
            choiceColorRootView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (sceneRecyclerViewItemClickListener != null) {
                        sceneRecyclerViewItemClickListener.onItemClick(indx);
                    }
                }
            });

            // the outer ring is only shown for the selected colour
            if (beans.get(indx).isSelect()) {
                choiceColorOutView.setVisibility(View.VISIBLE);
            } else {
                choiceColorOutView.setVisibility(View.INVISIBLE);
            }

            // Color.parseColor throws IllegalArgumentException for a string it cannot read, so
            // both colour fields need a form it accepts, such as "#RRGGBB" or "#AARRGGBB".
            choiceColorInView.setCircleColor(Color.parseColor(beans.get(indx).getColor()));
            choiceColorOutView.setCircleColor(Color.parseColor(beans.get(indx).getBgColor()));
        }
    }
}
