/*
 * Shows a property's enum specs as a single-choice list. Each row displays an entry's value, and
 * the chosen entry's key becomes the action's value. In create mode with no delay, tapping a row
 * commits at once. In edit mode, or when hasDelay is true, a save button commits the checked row
 * instead. initView looks up the delay switch and wheels before initDelayedView runs. initData
 * fills the adapter and may restore the checked row and the delay. initTopBar decides last whether
 * the save button is needed. feedback(int) turns a row into an action, adds the delay through
 * delayedTimeBuild and passes it on in a Bundle.
 */
package com.aliyun.iot.ilop.page.scene.condition.device;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.page.scene.condition.adapter.TextWithChoiceRvAdapter;
import com.aliyun.iot.ilop.page.scene.data.scene.DevicePropertyAction;
import com.aliyun.iot.ilop.page.scene.utils.ALog;
import com.aliyun.iot.ilop.page.scene.utils.CustomAction;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;
import com.aliyun.iot.link.ui.component.wheelview.ILopWheelView;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SelectPropertyEnumValueFragment extends SelectPropertyValueFragment {
    public RecyclerView mRecyclerView;
    /**
     * Filled from the specs map's entrySet in the map's own iteration order. A list index is the
     * position used by the click listener and by feedback(int).
     */
    public List<Map.Entry<String, Object>> mValueList = new ArrayList<>();
    public TextWithChoiceRvAdapter<Map.Entry<String, Object>> mAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.scene_fragment_select_property_value_enum;
    }

    @Override
    public void initView(View v) {
        super.initView(v);
        mRecyclerView = v.findViewById(R.id.select_property_value_rv);

        mAdapter = new TextWithChoiceRvAdapter<Map.Entry<String, Object>>(mValueList) {
            @Override
            public void convert(Map.Entry<String, Object> item, TextView tv, ImageView ivIcon) {
                // Only the entry's value is shown, through String.valueOf; the key never appears
                // in the row.
                tv.setText(String.valueOf(item.getValue()));
            }
        };
        mAdapter.bindToRecyclerView(mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);

        // The delay views are assigned here so that they are set before initDelayedView, the wheel
        // listener and initDelayData use them.
        delayRootView = v.findViewById(R.id.delayRootView);
        delayedHourWheel = v.findViewById(R.id.select_delayed_hour_wheel);
        delayedMinuteWheel = v.findViewById(R.id.select_delayed_minute_wheel);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap commits only when no action was passed in and there is no delay. In every
                // other case the save button from initTopBar is the way to commit.
                DevicePropertyAction action = getTransferredTcaData(DevicePropertyAction.class);
                if (action == null) {
                    if (!hasDelay()) {
                        feedback(position);
                    }
                }
            }
        });
        delayedSwitch = v.findViewById(R.id.select_delayed_switch_btn);
        delayEnableView = v.findViewById(R.id.delayEnableView);
        delayedSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                delayedSwitchChange(isChecked);

            }
        });
        //开启或关闭
        initDelayedView();
        delayedHourWheel.setOnItemSelectedListener(new ILopWheelView.OnItemSelectedListener() {
            @Override
            public void onWheelSelecting(Object itemData, int itemPos) {

            }

            // Switching hours swaps the minute list. The minute wheel's current item is read as a
            // number before the swap. On hour position 0, minuteList1 is used and the position is
            // shifted down by one, so a selected minute "3" becomes position 2, while "0" falls
            // back to position 4. For any other hour, minuteList2 is used and the minute number is
            // the position.
            @Override
            public void onItemSelected(Object itemData, int itemPos) {
                String data = (String) delayedMinuteWheel.getSelectedItemData();
                // An empty minute selection leaves the minute wheel untouched.
                if (!TextUtils.isEmpty(data)) {
                    int delayedMinute = Integer.parseInt(data);
                    if (itemPos == 0) {
                        delayedMinuteWheel.setData(minuteList1);
                        if (delayedMinute != 0) {
                            delayedMinuteWheel.setDefault(delayedMinute - 1);
                        } else {
                            delayedMinuteWheel.setDefault(4);
                        }

                    } else {
                        delayedMinuteWheel.setData(minuteList2);
                        delayedMinuteWheel.setDefault(delayedMinute);
                    }

                }
            }
        });
        initData();
        initTopBar();
    }

    private void initTopBar() {
        getTopBar().setTitle(mProperty.getName());
        // This condition is the exact opposite of the tap shortcut, so each case has one commit
        // path: tap or save button.
        if (getTransferredTcaData(DevicePropertyAction.class) != null || hasDelay()) {
            getTopBar().addItem(new UINavigationBar.UIBarButtonItem(
                    getString(R.string.component_save),
                    new CustomAction() {
                        @Override
                        public void onClick(View v) {
                            int checkedIndex = mAdapter.getCheckedItemPosition();
                            // With no row checked, the button shows a toast and saves nothing.
                            if (checkedIndex < 0) {
                                showToast(AApplication.getInstance().getString(R.string.device_timer_add_action));
                            } else {
                                feedback(checkedIndex);
                            }
                        }
                    }
            ));
        }
    }

    private void initData() {
        // If the property, its data type or its specs are missing, the list stays empty and there
        // is nothing to pick.
        if (mProperty != null && mProperty.getDataType() != null && mProperty.getDataType().getSpecs() != null) {
            if (mValueList != null) {
                mValueList.addAll(mProperty.getDataType().getSpecs().entrySet());
            }
        }

        // The adapter was bound to the same list object in initView, so a refresh is enough here.
        mAdapter.notifyDataSetChanged();

        DevicePropertyAction action = getTransferredTcaData(DevicePropertyAction.class);
        if (action != null) {//编辑模式
            for (int i = 0; i < mValueList.size(); i++) {
                // Matching uses the stored description against the displayed value, not the key.
                // If nothing matches, no row is checked.
                if (mValueList.get(i).getValue().equals(action.getValueDescription())) {
                    mAdapter.setCheckedIndexes(new ArrayList<>(Arrays.asList(i)));
                    break;
                }
            }
            // The delay is restored only in edit mode and only when hasDelay is true.
            if (hasDelay()) {//显示延迟部分
                initDelayData(action.getDelayedExecutionSeconds());
            }
        }
    }


    private void feedback(int checkedIndex) {
        // A negative index, meaning no selection, is ignored.
        if (checkedIndex < 0) {
            return;
        }

        DevicePropertyAction data = generateBaseDeviceAction();
        // Example: the entry "1" → "On" saves value "1" and description "On", with the fixed
        // comparison "==".
        data.setValue(mValueList.get(checkedIndex).getKey());
        data.setValueDescription(mValueList.get(checkedIndex).getValue().toString());
        data.setCompareSymbol("==");
        // The delay is added after the value fields are set, just before the action is bundled.
        delayedTimeBuild(data);
        Bundle bundle = new Bundle();
        bundle.putParcelable("TCA_DATA_KEY", data);
        ALog.d(TAG, "save:" + data.toString());
        feedback(bundle);
    }
}
