/*
 * Lets the user pick a numeric property value and a comparison symbol on wheels, plus an optional
 * delay, and hands back a device property action. initWheel fills the comparison wheel and then
 * calls initWheelData. initWheelData builds the value list from the property's min, max, step and
 * unit specs, then restores an earlier action's symbol, value and delay. The save button reads the
 * wheels at tap time. When the flow type marks an action rather than a condition, only equality is
 * offered and "==" is always saved.
 */
package com.aliyun.iot.ilop.page.scene.condition.device;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import androidx.core.content.ContextCompat;

import com.aliyun.iot.ilop.page.scene.data.scene.DevicePropertyAction;
import com.aliyun.iot.ilop.page.scene.utils.CustomAction;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;
import com.aliyun.iot.link.ui.component.wheelview.ILopWheelView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

public class SelectPropertyNumberValueFragment extends SelectPropertyValueFragment {
    public ILopWheelView<String> mWheelView;
    public ILopWheelView<String> mCompareWheel;//比较符

    /**
     * Display labels only. The saved symbol is taken from R.array.compareSymbols at the same
     * position, so the two arrays must stay in the same order.
     */
    public ArrayList<String> mCompareSymbolStrings;

    //触发器控制类型
    public boolean mIsActionType = false;

    @Override
    public int getLayoutId() {
        return R.layout.scene_fragment_select_property_value_number;
    }

    @Override
    public void initView(View v) {
        super.initView(v);
        getTopBar().setTitle(mProperty.getName());

        mWheelView = v.findViewById(R.id.select_property_wheel);
        mCompareWheel = v.findViewById(R.id.select_property_compare_wheel);
        delayRootView = v.findViewById(R.id.delayRootView);
        delayedHourWheel = v.findViewById(R.id.select_delayed_hour_wheel);
        delayedMinuteWheel = v.findViewById(R.id.select_delayed_minute_wheel);
        delayedSwitch = v.findViewById(R.id.select_delayed_switch_btn);
        delayEnableView = v.findViewById(R.id.delayEnableView);

        //是否是控制类型的入参类型 目前不允许区分如 >=
        mIsActionType = getArguments().getInt("FLOW_TYPE_KEY", 0) == 2;

        // initDelayedView runs before initWheel because initWheel may call initDelayData in edit
        // mode.
        initDelayedView();
        initWheel();

        delayedSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                delayedSwitchChange(isChecked);
            }
        });
        getTopBar().addItem(new UINavigationBar.UIBarButtonItem(
                getString(R.string.component_save),
                new CustomAction() {
                    @Override
                    public void onClick(View v) {
                        final DevicePropertyAction data = generateBaseDeviceAction();
                        // Any scrolling is stopped before reading, so the saved item is the one
                        // the wheel actually holds.
                        mWheelView.stopScroll();
                        String value = mWheelView.getSelectedItemData();
                        data.setValue(value);
                        // Value and description get the same text, for example "25.5".
                        data.setValueDescription(value);
                        if (mIsActionType) {
                            data.setCompareSymbol("==");
                        } else {
                            // The label position is used as an index into the symbol array.
                            String compareValue = getResources().getStringArray(R.array.compareSymbols)[mCompareWheel.getSelectedItemPosition()];
                            data.setCompareSymbol(compareValue);
                        }
                        delayedTimeBuild(data);
                        final Bundle bundle = new Bundle();
                        bundle.putParcelable("TCA_DATA_KEY", data);
                        feedback(bundle);
                    }
                }
        ));
    }

    private void initWheel() {
        // The comparison list does not wrap around.
        mCompareWheel.setCyclic(false);

        if (mIsActionType) {
            mCompareSymbolStrings = new ArrayList<>(Collections.singletonList(getString(R.string.scene_create_scene_compare_equal)));
        } else {
            mCompareSymbolStrings = new ArrayList<>(Arrays.asList(
                    getResources().getStringArray(R.array.compareSymbolStrings)));
        }
        mCompareWheel.setData(mCompareSymbolStrings);
        initWheelData();
    }

    private void initWheelData() {
        HashMap specs = mProperty.getDataType().getSpecs();
        ArrayList<String> values = new ArrayList<>();
        double max;
        double min;
        // 0.1 is the default step for float and double types; int types default to 1.
        double step = 0.1;
        String unit = specs.get("unit") == null ? null : specs.get("unit").toString();
        if ("int".equals(mProperty.getDataType().getType())) {
            // The specs must contain "min" and "max". For int types they must parse as whole
            // numbers, or parseInt throws. Example: min 0, max 10, step 3 gives "0","3","6","9".
            // In this branch the max value 10 is not appended.
            max = Integer.parseInt(specs.get("max").toString());
            min = Integer.parseInt(specs.get("min").toString());
            if (specs.containsKey("step")) {
                step = Integer.parseInt(specs.get("step").toString());
            } else {
                step = 1;
            }
            for (int i = (int) min; i <= max; i += step) {
                values.add(String.valueOf(i));
            }
        } else if ("float".equals(mProperty.getDataType().getType())
                || "double".equals(mProperty.getDataType().getType())) {
            min = Double.parseDouble(specs.get("min").toString());
            max = Double.parseDouble(specs.get("max").toString());
            if (specs.containsKey("step")) {
                step = Double.parseDouble(specs.get("step").toString());
            }
            // The pattern gets as many decimals as the longest fraction among step, max and min as
            // printed by String.valueOf. With step 0.5, min 0 and max 100, the texts are "0.5",
            // "0.0" and "100.0", so the scale is 1 and the pattern is "0.0".
            StringBuilder pattern = new StringBuilder("0.");
            int scale = 0;
            String temp = String.valueOf(step);
            if (temp.contains(".")) {
                scale = Math.max(0, temp.substring(temp.indexOf(".") + 1).length());
            }
            temp = String.valueOf(max);
            if (temp.contains(".")) {
                scale = Math.max(scale, temp.substring(temp.indexOf(".") + 1).length());
            }
            temp = String.valueOf(min);
            if (temp.contains(".")) {
                scale = Math.max(scale, temp.substring(temp.indexOf(".") + 1).length());
            }
            for (int i = 0; i < scale; i++) {
                pattern.append("0");
            }
            final DecimalFormat df = new DecimalFormat(pattern.toString(), DecimalFormatSymbols.getInstance(Locale.US));
            // HALF_UP makes accumulated float error such as 0.30000000000000004 print as "0.3".
            df.setRoundingMode(RoundingMode.HALF_UP);
            // Repeated addition can drift. With min 0, max 1 and step 0.3, the loop yields "0.0",
            // "0.3", "0.6" and "0.9", and the check below then appends "1.0".
            for (double i = min; i <= max; i += step) {
                String value = df.format((i));
                values.add(value);
            }
            //最大值加入展示
            double endValue = Float.parseFloat(values.get(values.size() - 1));
            // max is appended as String.valueOf(max), which may differ in format from the
            // DecimalFormat entries.
            if (max > endValue) {
                values.add(String.valueOf(max));
            }
        }
        mWheelView.setData(values);
        if (!TextUtils.isEmpty(unit)) {
            // When the specs carry a unit, its text is drawn on the value wheel as a suffix layer.
            mWheelView.addWheelLayer(new SuffixLayer(unit,
                    12,
                    ContextCompat.getColor(
                            getMActivity(), R.color.component_color_666666),
                    3));
        }

        final DevicePropertyAction data = getTransferredTcaData(DevicePropertyAction.class);
        //编辑状态值
        int selectedValue = 0;
        int compareSymbol = 0;
        if (data != null) {
            if (!TextUtils.isEmpty(data.getCompareSymbol())) {
                // indexOf gives -1 for an unknown symbol, and that falls back to the first item
                // below.
                compareSymbol = Arrays.asList(getResources().getStringArray(R.array.compareSymbols)).indexOf(data.getCompareSymbol());
            }
            if (!TextUtils.isEmpty(data.getValue())) {
                String value = data.getValue();
                if ("int".equals(mProperty.getDataType().getType())) {
                    try {
                        // For int types, a stored "25.0" becomes "25" so it matches the list. A
                        // parse failure makes the value "", which matches nothing.
                        value = String.valueOf(Double.valueOf(data.getValue()).intValue());
                    } catch (Exception e) {
                        e.printStackTrace();
                        value = "";
                    }
                }
                // For float types the text must match exactly: "25.50" does not find "25.5", and
                // the wheel then starts at position 0.
                selectedValue = values.indexOf(value);
            }
            if (hasDelay()) {//显示延迟部分
                initDelayData(data.getDelayedExecutionSeconds());
            }
        }

        // A value of -1 means no match, so the first item is used.
        if (compareSymbol > -1) {
            mCompareWheel.setDefault(compareSymbol);
        } else {
            mCompareWheel.setDefault(0);
        }

        if (selectedValue > -1) {
            mWheelView.setDefault(selectedValue);
        } else {
            mWheelView.setDefault(0);
        }
    }
}
