/*
 * Builds a two-wheel picker: one wheel chooses greater-than or less-than, the other picks an
 * integer from a supplied list, with a suffix drawn beside it. The setters may run before or after
 * createView: each stores its value in a field, createView applies the stored values, and later
 * calls push straight into the wheels once they exist. getCompareType and getSelectValue read the
 * wheels, so createView must have run first.
 */
package com.aliyun.iot.ilop.page.scene.condition.atmosphere.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.link.ui.component.wheelview.ILopWheelView;
import com.aliyun.iot.link.ui.component.wheelview.WheelMaskLayer;
import com.aliyun.iot.link.ui.component.wheelview.WheelSuffixLayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @description 湿度专用数字输入框
 */
public class HumiditySelectView implements AtmosphereQualityView {

    public ILopWheelView<String> mCompareWheel;
    public ILopWheelView<Integer> mDataWheel;
    public WheelSuffixLayer mSuffixLayer;
    /**
     * Index into the two-entry compare list built in createView: 0 is greater than, 1 is less
     * than.
     */
    public int mCompareSelection;
    /**
     * Holds a list index into mData, not the value at that index.
     */
    public int mSelectPosition;
    public String mSuffix;
    public Context mContext;
    public List<Integer> mData;

    @Override
    public View createView(Context context) {
        mContext = context;
        // Inflated with no parent, so the caller attaches the returned view.
        View view = LayoutInflater.from(context).inflate(R.layout.scene_view_number_select, null);
        mCompareWheel = view.findViewById(R.id.compare_wheel);
        mDataWheel = view.findViewById(R.id.value_wheel);

        String[] filters = {mContext.getString(R.string.scene_create_scene_compare_greater_than), mContext.getString(R.string.scene_create_scene_compare_less_than)};

        mCompareWheel.setData(new ArrayList<String>(Arrays.asList(filters)));

        // Opaque white at both edges fading to fully transparent at the middle (stops 0, 0.5, 1);
        // each wheel gets its own layer instance.
        int[] selectorColors = new int[]{0xFFFFFFFF, 0x00ffffff, 0xffffffff};
        float[] positions = new float[]{0f, 0.5f, 1f};
        WheelMaskLayer mCompareMaskLayer = new WheelMaskLayer(selectorColors, positions);
        mCompareWheel.addWheelLayer(mCompareMaskLayer);

        WheelMaskLayer mDataMaskLayer = new WheelMaskLayer(selectorColors, positions);
        mDataWheel.addWheelLayer(mDataMaskLayer);

        // Built from whatever suffix was set before createView; a later setSuffix updates this
        // same layer.
        mSuffixLayer = new WheelSuffixLayer(mSuffix, 12f, ContextCompat.getColor(mContext, R.color.component_color_666666), 9);
        mDataWheel.addWheelLayer(mSuffixLayer);

        // With no data yet, the stored position is not applied here; a later setSelection applies
        // it.
        if (mData != null) {
            mDataWheel.setData(mData);
            mDataWheel.setDefault(mSelectPosition);
        }

        mCompareWheel.setDefault(mCompareSelection);
        return view;
    }

    /**
     * 获取比较类型
     */
    public int getCompareType() {
        // Returns the position, so 0 means greater than and 1 means less than.
        return mCompareWheel.getSelectedItemPosition();
    }

    /**
     * 获取选择的value
     */
    public int getSelectValue() {
        // Returns the selected number itself, unboxed from the wheel's Integer data.
        return mDataWheel.getSelectedItemData();
    }

    /**
     * 设置比较类型的默认选择 index
     *
     * @param position 二选一
     */
    public void setCompareSelection(int position) {
        mCompareSelection = position;
        if (mCompareWheel != null) {
            mCompareWheel.setDefault(mCompareSelection);
        }
    }

    /**
     * 设置后缀
     */
    public void setSuffix(String suffix) {
        mSuffix = suffix;
        if (mDataWheel != null) {
            mSuffixLayer.setSuffix(mSuffix);
        }
    }

    /**
     * 设置可选择的数据
     */
    public void setData(List<Integer> data) {
        mData = data;
        if (mDataWheel != null) {
            mDataWheel.setData(data);
        }
    }

    /**
     * 设置选中位置
     */
    public void setSelection(int selectValue) {
        mSelectPosition = selectValue;
        if (mDataWheel != null) {
            mDataWheel.setDefault(mSelectPosition);
        }
    }
}
