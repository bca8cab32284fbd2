/*
 * Differs from ListView only in measuring: the constructors pass straight through, and onMeasure
 * swaps in its own height spec while keeping the given width spec.
 */
package com.aliyun.iot.ilop.page.device.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可嵌套在其他列表中的 ListView，测量时展开全部条目
 */
public class SubListView extends ListView {

    public SubListView(Context context) {
        super(context);
    }

    /**
     * The size is Integer.MAX_VALUE >> 2, 536870911, because a MeasureSpec keeps its mode in the
     * top two bits and the size must fit in the remaining 30.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 以极大的 AT_MOST 高度测量，使所有条目都能显示
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));

    }

    public SubListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
