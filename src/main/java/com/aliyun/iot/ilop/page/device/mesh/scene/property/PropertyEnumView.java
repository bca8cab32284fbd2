/*
 * Builds a frame whose only child is a RecyclerView that fills the width and wraps its height. The
 * constructor converts fixed dp sizes for width, item height, item spacing and divider height into
 * pixels for the current screen, and stores them in public fields.
 */
package com.aliyun.iot.ilop.page.device.mesh.scene.property;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 数值选择弹窗
 */
public class PropertyEnumView extends FrameLayout {
    public RecyclerView recyclerView;
    public int itemHeight;         // 每个Item高度
    public int width;              // 宽度
    public int itemspac;           // item之间间距
    public int lineHeight;         // 每个Item之间分割线高度
    public List<String> data;

    public PropertyEnumView(@NonNull Context context) {
        this(context,null);
    }

    public PropertyEnumView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public PropertyEnumView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSize();
        initView();
    }

    /**
     * Converts each dp constant to pixels with the screen density, and the int cast drops any
     * fraction. For example, at density 3.0 an item is 126 px high, the width is 513 px and the
     * divider is 3 px.
     */
    private void initSize(){
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42.0f, getResources().getDisplayMetrics());
        itemspac = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0f, getResources().getDisplayMetrics());
        lineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, getResources().getDisplayMetrics());
        width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 171.0f, getResources().getDisplayMetrics());
    }

    /**
     * The RecyclerView is created here but gets no adapter or layout manager, so both must be set
     * on the public field before it shows anything.
     */
    private void initView(){
        recyclerView = new RecyclerView(getContext());
        addView(recyclerView,new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
