/*
 * Drives the property-value step of a scene flow. newInstance picks a concrete subclass from the
 * property's data type and puts the device and property into the arguments, which
 * doSomeDefaultSetting and initView read back into fields. Subclasses call
 * generateBaseDeviceAction to get an action, either transferred from an earlier step or filled
 * from the device, and then delayedTimeBuild writes a delay in seconds onto it. The delay widgets
 * must be assigned by the subclass before initDelayedView runs, and initDelayedView must run
 * before initDelayData, because it fills the hour and minute lists.
 */
package com.aliyun.iot.ilop.page.scene.condition.device;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.page.scene.condition.SceneBaseTcaFragment;
import com.aliyun.iot.ilop.page.scene.data.scene.DevicePropertyAction;
import com.aliyun.iot.ilop.page.scene.utils.ALog;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.link.ui.component.LinkSwitchButton;
import com.aliyun.iot.link.ui.component.wheelview.ILopWheelView;
import com.aliyun.iot.link.ui.component.wheelview.WheelSuffixLayer;
import com.aliyun.iot.modules.api.intelligence.response.DeviceSnippet;
import com.aliyun.iot.modules.api.intelligence.response.DeviceTslResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备属性流程: 【是否支持延时】-> 【获取设备属性数据】 ->【点击item】 ->【生成设备Action】->【宿主相关业务】
 */
public abstract class SelectPropertyValueFragment extends SceneBaseTcaFragment {

    public DeviceSnippet mDevice;
    public DeviceTslResponse.Property mProperty;
    /**
     * flowType and createType come from the arguments with a default of -1, and a missing key
     * makes hasDelay false.
     */
    public int flowType;
    public int createType;
    public boolean actionMulti;
    public LinearLayout delayRootView;
    public LinkSwitchButton delayedSwitch;
    public ILopWheelView delayedHourWheel;
    public ILopWheelView delayedMinuteWheel;
    public View delayEnableView;
    /**
     * hourList holds "0" to "23", minuteList1 holds "1" to "59" and minuteList2 holds "0" to "59",
     * so a wheel index maps straight to a value.
     */
    public List<String> hourList;
    public List<String> minuteList1;
    public List<String> minuteList2;

    /**
     * Delegates with a fresh empty Bundle.
     */
    public static SelectPropertyValueFragment newInstance(@Nullable DeviceSnippet device, DeviceTslResponse.Property property) {
        Bundle bundle = new Bundle();
        return newInstance(device, property, bundle);
    }

    /**
     * Caller-supplied keys such as FLOW_TYPE_KEY stay in the bundle next to the added property and
     * device. For example, a "float" property yields SelectPropertyNumberValueFragment, and a
     * "text" property falls through to the unsupported fragment.
     */
    public static SelectPropertyValueFragment newInstance(@Nullable DeviceSnippet device, DeviceTslResponse.Property property, Bundle bundle) {
        SelectPropertyValueFragment fragment = null;
        String type = property.getDataType().getType();
        switch (type) {
            case "bool":
            case "enum":
                fragment = new SelectPropertyEnumValueFragment();
                break;
            case "int":
            case "double":
            case "float":
                fragment = new SelectPropertyNumberValueFragment();
                break;
            case "struct":
            case "text":
            case "date":
            default:
                fragment = new SelectPropertyUnSupportValueFragment();
        }
        bundle.putParcelable("property", property);
        bundle.putParcelable("device", device);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void doSomeDefaultSetting() {
        // Relies on the arguments set by newInstance, and the device may be null.
        mDevice = getArguments().getParcelable("device");
        mProperty = getArguments().getParcelable("property");
        ALog.d(TAG, mDevice == null ? "device == null" : mDevice.toString());
        ALog.d(TAG, mProperty == null ? "property == null" : mProperty.toString());
    }

    @Override
    public void initView(View root) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            flowType = bundle.getInt("FLOW_TYPE_KEY", -1);
            createType = bundle.getInt("CREATE_TYPE_KEY", -1);
            actionMulti = getArguments().getBoolean("SELECT_TYPE_ACTION_MULTI", false);
            ALog.d(TAG, "flowType=" + flowType + " createType="+createType + "actionMulti="+actionMulti);
        }
    }

    public DevicePropertyAction generateBaseDeviceAction() {
        // A transferred action keeps its device fields and property type, and only the identifier,
        // name and event code below are rewritten.
        DevicePropertyAction action = (DevicePropertyAction) getTransferredTcaData(DevicePropertyAction.class);
        if (action == null) {
            action = new DevicePropertyAction();
            if (mDevice != null) {
                action.setDeviceName(mDevice.getDeviceName());
                action.setImageUrl(mDevice.getImage());
                action.setIotId(mDevice.getIotId());
                action.setProductKey(mDevice.getProductKey());
                action.setNickName(mDevice.getNickName());
            }
            // Bundle.getInt returns 0 when "property_type" is absent.
            action.setPropertyType(getArguments().getInt("property_type"));
        }
        action.setIdentifier(mProperty.getIdentifier());
        // A null event code leaves any transferred code in place.
        if (mProperty.getEventCode() != null) {
            action.setEventCode(mProperty.getEventCode());
        }
        action.setIdentifierName(mProperty.getName());

        return action;
    }

    /**
     * 是否支持延时执行
     */
    public boolean hasDelay() {
        // True only for createType 2 or 4, with flowType 2 and single-action selection.
        return (createType == 2 ||
                createType == 4) &&
                flowType == 2
                && actionMulti == false;
    }

    /**
     * 预留设置延迟时间初始化
     */
    public void initDelayData(int secods) {

        // Zero seconds leaves the wheels, overlay and switch as initDelayedView set them. For
        // example, 3900 s gives 65 minutes, so hours is 1 and minutes is 5. With hours above 0 the
        // minute wheel switches to minuteList2, where index 5 is "5".
        if (secods != 0) {
            int minutes = secods / 60;
            int hours = minutes / 60;
            minutes = (minutes % 60);
            if (hours > 0) {
                delayedMinuteWheel.setData(minuteList2);
                delayedMinuteWheel.setDefault(minutes);
            } else {
                // With no hours the wheel still holds minuteList1, which starts at "1", so 300 s
                // (5 min) uses index 4. Under one minute falls back to index 0, which is "1".
                if (minutes > 0) {
                    delayedMinuteWheel.setDefault(minutes - 1);
                } else {
                    delayedMinuteWheel.setDefault(0);
                }

            }
            // The index equals the hour, because hourList starts at "0".
            delayedHourWheel.setDefault(hours);
            delayEnableView.setVisibility(View.GONE);
            delayedSwitch.setChecked(true);
        }

    }

    /**
     * 初始化延时执行view
     */
    public void initDelayedView() {
        if (hasDelay()) {
            delayRootView.setVisibility(View.VISIBLE);
            delayedHourWheel.setFroze(false);
            delayedMinuteWheel.setFroze(false);
            initTimeView();
            delayedHourWheel.setData(hourList);
            delayedMinuteWheel.setData(minuteList1);
            // Index 4 in minuteList1 is "5", so the default delay is five minutes.
            delayedMinuteWheel.setDefault(4);
            delayedHourWheel.addWheelLayer(new SuffixLayer(AApplication.getInstance().getString(R.string.device_hour),
                    12, ContextCompat.getColor(getMActivity(), R.color.component_color_333333), 3));
            delayedMinuteWheel.addWheelLayer(new SuffixLayer(AApplication.getInstance().getString(R.string.scene_minute),
                    12, ContextCompat.getColor(getMActivity(), R.color.component_color_333333), 3));
        }
    }

    /**
     * Checked hides the overlay and unfreezes both wheels, and unchecked shows the overlay and
     * freezes them.
     */
    public void delayedSwitchChange(boolean isCheck) {
        if (isCheck) {
            delayEnableView.setVisibility(View.GONE);
            delayedHourWheel.setFroze(false);
            delayedMinuteWheel.setFroze(false);
        } else {
            delayEnableView.setVisibility(View.VISIBLE);
            delayedHourWheel.setFroze(true);
            delayedMinuteWheel.setFroze(true);
        }

    }

    /**
     * hourList is rebuilt on each call, but the null check builds the minute lists only once, on
     * the first loop pass.
     */
    public void initTimeView() {
        hourList = new ArrayList<>(); //时柱
        for (int i = 0; i < 24; i++) {
            hourList.add("" + i);
            if (minuteList1 == null) {
                minuteList1 = new ArrayList<>();
                minuteList2 = new ArrayList<>();
                for (int j = 0; j < 60; j++) {
                    minuteList1.add("" + (j + 1));
                    minuteList2.add("" + j);
                }
                // Dropping the last entry trims minuteList1 from "1".."60" down to "1".."59".
                minuteList1.remove(minuteList1.size() - 1);
            }
        }

    }

    /**
     * 设置延时时长
     */
    public void delayedTimeBuild(DevicePropertyAction action) {
        // A missing widget or a false hasDelay stores 0. stopScroll comes first so the selection
        // read below is the settled item.
        if (delayedHourWheel != null && delayedMinuteWheel != null
                && delayedSwitch != null && hasDelay()) {
            delayedHourWheel.stopScroll();
            delayedMinuteWheel.stopScroll();
            if (delayedSwitch.isChecked()) {
                int hour = delayedTimenGet(delayedHourWheel);
                int minite = delayedTimenGet(delayedMinuteWheel);
                // With 0 h 0 min selected, which is possible when the minute wheel holds
                // minuteList2, the delay becomes one minute. For example, 1 h 30 min gives (60 +
                // 30) * 60 = 5400 seconds.
                if (hour == 0 && minite == 0) {
                    minite = 1;
                }
                if ((hour + minite) > 0) {
                    int sum = ((hour * 60) + minite) * 60;
                    ALog.d(TAG, "secods->" + sum);
                    action.setDelayedExecutionSeconds(sum);
                } else {
                    action.setDelayedExecutionSeconds(0);
                }

            } else {
                action.setDelayedExecutionSeconds(0);
            }
        } else {
            action.setDelayedExecutionSeconds(0);
        }

    }

    /**
     * 获取时间数据
     */

    public int delayedTimenGet(ILopWheelView  wheelView){
        // A selection that Integer.parseInt rejects, including null, is logged and read as 0.
        String time = (String) wheelView.getSelectedItemData();
        int timeInt = 0;
        try {
            timeInt = Integer.parseInt(time);
        } catch (Exception e) {
            ALog.e(TAG, "delayedTimenGet Exception");
            e.printStackTrace();
        }
        return timeInt;
    }



    /**
     * Lazily measures the wheel's widest label so the suffix text is drawn after it.
     */
    public class SuffixLayer extends WheelSuffixLayer {

        public SuffixLayer(String mText, float mTextSize, int mTextColor, int mPosition) {
            super(mText, mTextSize, mTextColor, mPosition);
        }

        @Override
        public void onDraw(ILopWheelView iLopWheelView, Canvas canvas, Rect rect) {
            if (iLopWheelView == null) {
                return;
            }
            // Zero width means not yet measured. Empty data keeps it at zero, so measuring is
            // retried on the next draw.
            if (mTextContentMaxWidth == 0) {
                Paint paint = iLopWheelView.getPaint();
                paint.setTextSize(iLopWheelView.getSelectedItemTextSize());
                List<?> data = iLopWheelView.getData();
                if (data.size() > 0) {
                    Object dataItem = data.get(0);
                    String text = iLopWheelView.getItemDisplayText(dataItem);
                    // Only the first and last items are measured at the selected-item text size,
                    // for example "0" and "23" on the hour wheel, and the larger width is kept.
                    float minW = paint.measureText(text);
                    text = iLopWheelView.getItemDisplayText(data.get(data.size() - 1));
                    float maxW = paint.measureText(text);
                    mTextContentMaxWidth = Math.max(minW, maxW);
                }
            }
            super.onDraw(iLopWheelView, canvas, rect);
        }
    }

}
