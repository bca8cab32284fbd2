/*
 * Gives each RecyclerView row fixed spacing on all four sides, but the last row uses the top
 * spacing below itself as well.
 */
package com.aliyun.iot.ilop.page.scene.intelligence;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SceneRecycleListDecoration extends RecyclerView.ItemDecoration{
    public int top = 0;
    public int bottom = 0;
    public int left = 0;
    public int right = 0;

    public SceneRecycleListDecoration(int top, int bottom, int left, int right) {
        super();
        this.top = top;
        this.bottom = bottom;
        this.left = left;
        this.right = right;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // When there are at least two rows, the last row gets top spacing in place of bottom
        // spacing: with top 8 and bottom 0 it gets 8 on both sides. A single row uses the normal
        // offsets. parent must already have an adapter.
        if(parent.getChildAdapterPosition(view) == (parent.getAdapter().getItemCount() -1) && parent.getAdapter().getItemCount() > 1) {
            outRect.left = left;
            outRect.right = right;
            outRect.bottom = outRect.top = top;
        } else {
            outRect.left = left;
            outRect.right = right;
            outRect.bottom = bottom;
            outRect.top = top;
        }
    }
}
