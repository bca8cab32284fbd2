/*
 * Extends the number picker with a Celsius/Fahrenheit toggle. Both unit lists are built in
 * createView, and the active unit supplies the value wheel; every wheel move recomputes the other
 * unit's value, so switching units keeps the same temperature. An action given through
 * initWithAction before or after createView preselects the unit, value and compare direction, and
 * without one the wheel starts at 20°C. Clicks on the two unit labels swap the wheel data and
 * selection, and realInitAction triggers them through callOnClick.
 */
package com.aliyun.iot.ilop.page.scene.condition.atmosphere.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.aliyun.iot.ilop.page.scene.data.scene.AtmosphereTemperatureAction;
import com.aliyun.iot.ilop.page.scene.utils.ALog;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.link.ui.component.wheelview.ILopWheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 温度类型
 */
public class TemperatureView extends HumiditySelectView implements View.OnClickListener {

    /**
     * Celsius runs -50..50 (101 entries) and Fahrenheit -58..122 (181 entries), so a value's wheel
     * index is value minus the minimum, which gives the +50 and +58 offsets below.
     */
    public List<Integer> mCentigradeValueList = new ArrayList<>();
    public List<Integer> mFahrenheitValueList = new ArrayList<>();
    public TextView mUnitCTextView;
    public TextView mUnitFTextView;
    /**
     * Starts in Celsius; 20°C and 68°F are the same temperature.
     */
    public boolean mIsCentigradeType = true;
    public int mCentigradeValue = 20;
    public int mFahrenheitValue = 68;

    public AtmosphereTemperatureAction mAction;
    /**
     * Last wheel position reported by the item listener.
     */
    public int mSelection;
    /**
     * The ranges match: -50°C is -58°F and 50°C is 122°F.
     */
    public static final int CENTIGRADE_MIN = -50;
    public static final int CENTIGRADE_MAX = 50;
    public static final int FAHRENHEIT_MIN = -58;
    public static final int FAHRENHEIT_MAX = 122;

    @Override
    public View createView(Context context) {
        //返回父view
        View view = super.createView(context);
        //容纳父view
        View.inflate(context, R.layout.scene_view_temperature_type, (ViewGroup) view);

        mUnitCTextView = view.findViewById(R.id.temperature_unit_c_tv);
        mUnitFTextView = view.findViewById(R.id.temperature_unit_f_tv);

        mUnitCTextView.setOnClickListener(this);
        mUnitFTextView.setOnClickListener(this);

        for (int i = CENTIGRADE_MIN; i <= CENTIGRADE_MAX; i++) {
            mCentigradeValueList.add(i);
        }

        for (int i = FAHRENHEIT_MIN; i <= FAHRENHEIT_MAX; i++) {
            mFahrenheitValueList.add(i);
        }

        // Celsius is the initial unit, so its list fills the wheel first.
        setData(mCentigradeValueList);
        // Both callbacks do the same work: record the position, store the value in the active
        // unit, and recompute the other unit.
        mDataWheel.setOnItemSelectedListener(new ILopWheelView.OnItemSelectedListener<Integer>() {
            @Override
            public void onWheelSelecting(Integer data, int position) {
                mSelection = position;
                if (mIsCentigradeType) {
                    mCentigradeValue = data;
                    updateF();
                } else {
                    mFahrenheitValue = data;
                    updateC();
                }
            }

            @Override
            public void onItemSelected(Integer data, int position) {
                mSelection = position;
                if (mIsCentigradeType) {
                    mCentigradeValue = data;
                    updateF();
                } else {
                    mFahrenheitValue = data;
                    updateC();
                }
            }
        });

        // Applies an action that was supplied before createView ran.
        realInitAction();
        return view;
    }


    /**
     * 更新摄氏度 c
     */
    private void updateC() {
        // (68 - 32) / 1.8 = 20, rounded to nearest, below zero too (-4°F gives -20). The result is
        // clamped to the wheel range.
        mCentigradeValue = (int) Math.round((mFahrenheitValue - 32) / 1.8);
        if (mCentigradeValue < -50) {
            mCentigradeValue = -50;
        } else if (mCentigradeValue > 50) {
            mCentigradeValue = 50;
        }
    }


    /**
     * 更新华氏度 f
     */
    private void updateF() {
        // 20 * 1.8 + 32 = 68. For example, 21°C gives 69.8, which rounds to 70, and -20°C gives -4.
        // The result is clamped to -58..122.
        mFahrenheitValue = (int) Math.round((mCentigradeValue * 1.8) + 32);
        if (mFahrenheitValue < -58) {
            mFahrenheitValue = -58;
        } else if (mFahrenheitValue > 122) {
            mFahrenheitValue = 122;
        }
    }

    /**
     * 初始化action
     */
    public void initWithAction(AtmosphereTemperatureAction action) {
        // Before createView the action is only stored, with the F label standing in as the sign
        // that the views exist; createView applies it later.
        this.mAction = action;
        if (mUnitFTextView != null) {
            realInitAction();
        }
    }

    private void realInitAction() {
        if (mAction != null) {
            // A whole number, below zero too, as the wheels offer it.
            if (!TextUtils.isEmpty(mAction.getCompareValue()) && mAction.getCompareValue().matches("-?\\d+")) {
                // For unit "C" with value "25", Fahrenheit becomes 77, and the simulated click
                // shows the Celsius list at index 75; any other unit text leaves the value
                // unapplied.
                if ("C".equals(mAction.getUnitType())) {
                    mCentigradeValue = Integer.parseInt(mAction.getCompareValue());
                    updateF();
                    mUnitCTextView.callOnClick();
                } else if ("F".equals(mAction.getUnitType())) {
                    mFahrenheitValue = Integer.parseInt(mAction.getCompareValue());
                    ALog.d("init", mFahrenheitValue + "");
                    updateC();
                    // For "77" in F, Celsius becomes 25, and the click selects index 77 + 58 = 135
                    // in the Fahrenheit list.
                    mUnitFTextView.callOnClick();
                }
            }

            // Only "<" moves the compare wheel to index 1; any other type leaves the stored
            // compare selection.
            if (!TextUtils.isEmpty(mAction.getCompareType()) && "<".equals(mAction.getCompareType())) {
                setCompareSelection(1);
            }
        } else {
            // With no action, index 70 of the Celsius list is 20°C.
            setSelection(mCentigradeValue + 50);
        }
    }


    /**
     * 是否是摄氏度
     *
     * @return true 是 ， false 否
     */
    public boolean isCentigradeType() {
        return mIsCentigradeType;
    }

    @Override
    public void onClick(View v) {
        // For example, -10°C selects index 40 of the Celsius list.
        if (v.getId() == R.id.temperature_unit_c_tv) {
            mIsCentigradeType = true;
            mUnitCTextView.setTextColor(ContextCompat.getColor(mContext, R.color.color_custom_action));
            mUnitFTextView.setTextColor(ContextCompat.getColor(mContext, R.color.component_color_999999));
            setData(mCentigradeValueList);
            setSelection(mCentigradeValue + 50);
        } else if (v.getId() == R.id.temperature_unit_f_tv) {
            mIsCentigradeType = false;
            mUnitCTextView.setTextColor(ContextCompat.getColor(mContext, R.color.component_color_999999));
            mUnitFTextView.setTextColor(ContextCompat.getColor(mContext, R.color.color_custom_action));
            setData(mFahrenheitValueList);
            // For example, 68°F selects index 126 of the Fahrenheit list.
            setSelection(mFahrenheitValue + 58);
        }
    }
}
