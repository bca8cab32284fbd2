/*
 * Lets the user pick a time of day on two wheels and hands back a device property action whose
 * value is that time as zero-padded "HH:mm" text. initView fills an hour wheel with 0–23 and a
 * minute wheel with 0–59. When an action was passed in, it preselects that action's time. It also
 * adds a save button that reads both wheels, builds the action and passes it to feedback in a
 * Bundle under "TCA_DATA_KEY".
 */
package com.aliyun.iot.ilop.page.scene.condition.device;

import android.os.Bundle;
import android.view.View;

import com.aliyun.iot.ilop.page.scene.data.scene.DevicePropertyAction;
import com.aliyun.iot.ilop.page.scene.utils.CustomAction;
import com.aliyun.iot.ilop.page.scene.utils.TimeUtil;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;
import com.aliyun.iot.link.ui.component.wheelview.ILopWheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class SelectPropertyDateValueFragment extends SelectPropertyValueFragment {

    /**
     * Items are unpadded strings from "0" to "23", so an item's position equals its hour.
     */
    public ILopWheelView<String> mHourWheel;
    public ILopWheelView<String> mMinuteWheel;

    @Override
    public int getLayoutId() {
        return R.layout.scene_fragment_select_property_value_date;
    }

    @Override
    public void initView(View v) {
        mHourWheel = v.findViewById(R.id.select_property_hour_wheel);
        mMinuteWheel = v.findViewById(R.id.select_property_minute_wheel);

        getTopBar().setTitle(mProperty.getName());

        getTopBar().addItem(new UINavigationBar.UIBarButtonItem(
                getString(R.string.component_save),
                new CustomAction() {
                    @Override
                    public void onClick(View v) {
                        DevicePropertyAction data = generateBaseDeviceAction();
                        // Locale.US keeps the digits ASCII; wheel items "7" and "5" are parsed
                        // back to ints and become "07:05".
                        data.setValue(String.format(Locale.US,
                                "%02d:%02d",
                                Integer.parseInt(mHourWheel.getSelectedItemData()),
                                Integer.parseInt(mMinuteWheel.getSelectedItemData())));

                        Bundle bundle = new Bundle();
                        bundle.putParcelable("TCA_DATA_KEY", data);
                        feedback(bundle);
                    }
                }
        ));

        // Item i holds the text of i, so setDefault(hour) below can use the hour itself as the
        // wheel position.
        List<String> hourData = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            hourData.add(i + "");
        }
        mHourWheel.setData(hourData);

        List<String> minuteData = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            minuteData.add(i + "");
        }
        mMinuteWheel.setData(minuteData);

        // Edit mode: a previously saved value is parsed as "HH:mm". Any exception while parsing is
        // only printed, and the wheels keep their current positions.
        DevicePropertyAction action = getTransferredTcaData(DevicePropertyAction.class);
        if (action != null) {
            Calendar calendar = Calendar.getInstance();
            try {
                calendar.setTime(TimeUtil.parseDate(action.getValue(), "HH:mm"));
                // HOUR_OF_DAY is 0–23, which lines up directly with the hour wheel positions.
                mHourWheel.setDefault(calendar.get(Calendar.HOUR_OF_DAY));
                mMinuteWheel.setDefault(calendar.get(Calendar.MINUTE));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
