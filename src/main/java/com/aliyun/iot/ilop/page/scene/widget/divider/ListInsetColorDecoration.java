/*
 * Subclasses supply only the insets for each row; colour and height are public fields that
 * ColorItemDecoration reads.
 */
package com.aliyun.iot.ilop.page.scene.widget.divider;

import android.graphics.Color;
import android.graphics.Rect;

/**
 * Divider below each list row except the last, in one colour; setInset narrows the line of a
 * row (for example to start under the row's text).
 */
public abstract class ListInsetColorDecoration {

    public int color = Color.parseColor("#E5E5E5");
    /**
     * Pixels, used both as the reserved gap and as the drawn line's thickness.
     */
    public int height = 1;

    /**
     * Called with a zeroed Rect; set only the sides to narrow.
     */
    public abstract void setInset(int position, Rect inset);
}
