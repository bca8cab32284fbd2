/*
 * Works in two passes that must agree. getItemOffsets reserves decoration.height pixels under
 * every row but the last. onDraw paints a rectangle of that height into the gap, narrowed by the
 * insets the decoration gives for each position.
 */
package com.aliyun.iot.ilop.page.scene.widget.divider;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the dividers that a {@link ListInsetColorDecoration} describes between the rows of a
 * RecyclerView.
 */
public class ColorItemDecoration extends RecyclerView.ItemDecoration {

    public final ListInsetColorDecoration decoration;
    public final Paint paint = new Paint();

    public ColorItemDecoration(ListInsetColorDecoration decoration) {
        this.decoration = decoration;
        // The colour is read once here, so changing decoration.color afterwards leaves this paint
        // as it was.
        paint.setColor(decoration.color);
    }

    private boolean isLast(RecyclerView parent, int position) {
        // With no adapter, every row counts as last, so nothing is reserved or drawn; with 5
        // items, position 4 is last.
        return parent.getAdapter() == null || position >= parent.getAdapter().getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Rows without an adapter position get no gap.
        if (position != RecyclerView.NO_POSITION && !isLast(parent, position)) {
            outRect.bottom = decoration.height;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || isLast(parent, position)) {
                continue;
            }
            // A new Rect for each row, so insets set for one row never carry over to the next.
            Rect inset = new Rect();
            decoration.setInset(position, inset);
            // With child bottom 100, inset.top 0 and height 1, the line runs from y 100 to 101,
            // between child.getLeft() + inset.left and child.getRight() - inset.right.
            int top = child.getBottom() + inset.top;
            c.drawRect(child.getLeft() + inset.left, top, child.getRight() - inset.right, top + decoration.height, paint);
        }
    }
}
