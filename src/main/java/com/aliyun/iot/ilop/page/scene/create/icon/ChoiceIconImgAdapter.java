/*
 * Shows the selectable icons in a RecyclerView, one image per bean taken from its resource id, and
 * marks the button view as selected when the bean's flag is set. Like the colour adapter, it only
 * reflects flags and an index kept by its owner, and it passes the tapped position to the click
 * listener, if one is set.
 */
package com.aliyun.iot.ilop.page.scene.create.icon;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.ilop.page.scene.widget.SceneRecyclerViewItemClickListener;
import com.aliyun.iot.ilop.scene.R;

import java.util.List;

public class ChoiceIconImgAdapter extends RecyclerView.Adapter<ChoiceIconImgAdapter.ViewHolder> {

    public List<ChoiceIconImgBean> iconImgBeans;
    /**
     * The index stays -1 until the owner records a choice; binding never reads it, only the owner
     * does.
     */
    public int selectIndx = -1;
    public SceneRecyclerViewItemClickListener clickListener;

    public ChoiceIconImgAdapter(List<ChoiceIconImgBean> choiceIconImgBeans){
        this.iconImgBeans = choiceIconImgBeans;

    }

    public int getItemCount() {
        return iconImgBeans.size();
    }

    public int getSelectIndx() {
        return selectIndx;
    }

    public void setClickListener(SceneRecyclerViewItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setSelectIndx(int selectIndx) {
        this.selectIndx = selectIndx;
    }

    public void onBindViewHolder(ViewHolder viewHolder, int indx) {
        viewHolder.onBindViewHolder(indx);
    }

    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int indx) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.scene_recycle_item_choice_icon_img_layout, viewGroup, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View choiceIconRootView;
        public ImageView choiceIconIV;
        public View choiceIconBtn;

        public ViewHolder(View view) {
            super(view);
            choiceIconRootView = view.findViewById(R.id.choiceIconRootView);
            choiceIconBtn = view.findViewById(R.id.choiceIconBtn);
            choiceIconIV = view.findViewById(R.id.choiceIconIV);
        }

        public void onBindViewHolder(final int indx) {
            // setSelected lets the button's state-based drawable show the chosen look, driven by
            // the bean's flag.
            choiceIconBtn.setSelected(iconImgBeans.get(indx).isSelect());
            // getId is used as a drawable resource id, so each bean's id must name a drawable for
            // an image to appear.
            choiceIconIV.setImageResource(iconImgBeans.get(indx).getId());

            // As in the colour adapter, the listener is attached again with the current position
            // on each bind.
            choiceIconRootView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(indx);
                    }
                }
            });

        }
    }
}
