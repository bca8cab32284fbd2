/*
 * Shows the list of condition kinds a user can add to a scene and opens the matching setup page
 * when an enabled row is tapped. initView attaches the adapter, then mockData fills the shared
 * mConditionList, then handleTcaEdit adjusts it. That order matters because handleTcaEdit disables
 * rows by name and removes one by position. When creating, the triggers already held by the host
 * activity decide which rows are disabled, so conflicting time-based conditions cannot be picked
 * twice. When editing a transferred time condition, this page replaces itself with the time-point
 * page.
 */
package com.aliyun.iot.ilop.page.scene.condition;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.aep.sdk.log.ALog;
import com.aliyun.iot.customize.Customize;
import com.aliyun.iot.ilop.page.scene.condition.atmosphere.AtmosphereQualityFragment;
import com.aliyun.iot.ilop.page.scene.condition.device.ChooseDeviceFragment;
import com.aliyun.iot.ilop.page.scene.condition.fence.FenceTypeFragment;
import com.aliyun.iot.ilop.page.scene.condition.time.SetTimePeriodFragment;
import com.aliyun.iot.ilop.page.scene.condition.time.SetTimePointFragment;
import com.aliyun.iot.ilop.page.scene.create.SceneBaseCreateActivity;
import com.aliyun.iot.ilop.page.scene.data.scene.AtmosphereHumidityAction;
import com.aliyun.iot.ilop.page.scene.data.scene.AtmosphereSunAction;
import com.aliyun.iot.ilop.page.scene.data.scene.AtmosphereTemperatureAction;
import com.aliyun.iot.ilop.page.scene.data.scene.DevicePropertyAction;
import com.aliyun.iot.ilop.page.scene.data.scene.TCA;
import com.aliyun.iot.ilop.page.scene.data.scene.TimeAction;
import com.aliyun.iot.ilop.scene.R;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 配置条件
 */
public class AddConditionFragment extends SceneBaseTcaFragment {

    public RecyclerView mRecyclerView;
    public List<ConditionType> mConditionList = new ArrayList<>();
    public AddConditionAdapter mAdapter;
    /**
     * Set true by handleTcaEdit when a TimeAction or AtmosphereSunAction trigger already exists.
     * It is forwarded to the device page as condition_is_choice_time.
     */
    public boolean conditionIsChoiseTime = false;


    @Override
    public void onNewIntent(Bundle bundle) {
        ALog.d(TAG, bundle.toString());
    }

    @Override
    public int getLayoutId() {
        return R.layout.scene_fragment_add_condition;
    }

    @Override
    public void initView(View view) {
        mRecyclerView = view.findViewById(R.id.fragment_add_condition_rv);

        mAdapter = new AddConditionAdapter(mConditionList);

        mRecyclerView.setAdapter(mAdapter);


        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Disabled rows stay visible but dimmed, and taps on them are ignored here.
                if (!mConditionList.get(position).isEnable()) {
                    return;
                }
                Class clz = null;
                // Routing compares the row's displayed name with the same localized strings
                // mockData used, so a name changed in one place must be changed in both.
                String name = mConditionList.get(position).getName();

                // When arguments exist, this is the fragment's own Bundle, so the extras below are
                // added on top of the keys it already carries.
                Bundle bundle = getOrCreateArguments();
                if (name.equals(getString(R.string.scene_set_time_point))) {
                    clz = SetTimePointFragment.class;
                } else if (name.equals(getString(R.string.scene_time_period))) {
                    clz = SetTimePeriodFragment.class;
                } else if (name.equals(getString(R.string.scene_device_status))) {
                    boolean typeIsAny = getArguments().getInt("CONDITION_TYPE_KEY") == 65585;
                    bundle.putBoolean("is_condition", true);
                    bundle.putBoolean("is_type_any", typeIsAny);
                    bundle.putBoolean("condition_is_choice_time", conditionIsChoiseTime);
                    clz = ChooseDeviceFragment.class;
                } else if (name.equals(getString(R.string.scene_geographical_fence))) {
                    clz = FenceTypeFragment.class;
                } else if (name.equals(getString(R.string.scene_sunrise_and_sunset))) {
                    clz = AtmosphereQualityFragment.class;
                    // One destination page serves all three atmosphere rows: 0 is sunrise/sunset,
                    // 1 is outdoor temperature and 2 is outdoor humidity.
                    bundle.putInt("atmosphereType", 0);
                } else if (name.equals(getString(R.string.scene_outdoor_temprature))) {
                    clz = AtmosphereQualityFragment.class;
                    bundle.putInt("atmosphereType", 1);
                } else if (name.equals(getString(R.string.scene_outdoor_humidity))) {
                    clz = AtmosphereQualityFragment.class;
                    bundle.putInt("atmosphereType", 2);
                }
                getAFManager().addFragment(clz, bundle);
            }
        });


        mockData();

        handleTcaEdit();

    }

    /**
     * 处理TCA编辑时所需要的逻辑
     */
    private void handleTcaEdit() {
        TCA transferredTcaData = getTransferredTcaData(TCA.class);

        if (transferredTcaData != null) {
            Bundle bundle = getArguments();
            // In edit mode this page is popped and SetTimePointFragment is opened with the same
            // arguments, so the user lands straight on the setup page.
            if (transferredTcaData instanceof TimeAction) {
                getAFManager().popBackStack();
                getAFManager().addFragment(SetTimePointFragment.class, bundle);
            } else if (transferredTcaData instanceof DevicePropertyAction) {
                DevicePropertyAction deviceAction = (DevicePropertyAction) transferredTcaData;

            }
        } else {
            //创建情况
            List<TCA> triggerList = new ArrayList<>();
            // Copies the host activity's current triggers so each one can be checked against the
            // rows below.
            settingPageAddFragment(triggerList);

            boolean typeAny = getArguments().getInt("CONDITION_TYPE_KEY") == 65585;

            // Example: a TimeAction trigger when CONDITION_TYPE_KEY is not 65585 disables time
            // point, time period and sunrise/sunset. With 65585, only time point and time period
            // are disabled. A DevicePropertyAction whose getPropertyType() is 3 disables
            // sunrise/sunset and time point, but only when the key is not 65585.
            for (TCA tca : triggerList) {
                if (tca instanceof TimeAction) {
                    conditionIsChoiseTime = true;
                    disableItemByName(R.string.scene_set_time_point);
                    disableItemByName(R.string.scene_time_period);
                    if (!typeAny)
                        disableItemByName(R.string.scene_sunrise_and_sunset);
                } else if (tca instanceof AtmosphereSunAction) {
                    conditionIsChoiseTime = true;
                    disableItemByName(R.string.scene_sunrise_and_sunset);
                    disableItemByName(R.string.scene_time_period);
                    if (!typeAny)
                        disableItemByName(R.string.scene_set_time_point);
                } else if (tca instanceof AtmosphereTemperatureAction) {
                    disableItemByName(R.string.scene_outdoor_temprature);
                } else if (tca instanceof AtmosphereHumidityAction) {
                    disableItemByName(R.string.scene_outdoor_humidity);
                } else if (tca instanceof DevicePropertyAction) {
                    if (!typeAny && ((DevicePropertyAction) tca).getPropertyType() == 3) {
                        disableItemByName(R.string.scene_sunrise_and_sunset);
                        disableItemByName(R.string.scene_set_time_point);
                    }
                }
            }

            //是任一模式 移除第二个
            if (typeAny)
                mConditionList.remove(1);

            // The disable flags are set on the list items directly, so the adapter must be told to
            // redraw.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Requires the host activity to be a SceneBaseCreateActivity; any other host makes the cast
     * throw.
     */
    private void settingPageAddFragment(List<TCA> tcas) {
        SceneBaseCreateActivity baseActivity = (SceneBaseCreateActivity) getMActivity();
        tcas.addAll(baseActivity.getTriggerList());

    }

    /**
     * 根据名称禁用掉 item
     *
     * @param descId 条件的label字段
     */
    private void disableItemByName(int descId) {
        // Only the first row whose name matches is disabled. An unknown name leaves the list
        // unchanged.
        for (ConditionType conditionType : mConditionList) {
            if (conditionType.getName().equals(getString(descId))) {
                conditionType.setEnable(false);
                break;
            }
        }
    }

    private void mockData() {
        // Clearing first keeps a repeated initView from adding the rows twice.
        mConditionList.clear();

        // Each row is {icon resource id as text, display name, hint}, matching the ConditionType
        // constructor arguments in order.
        String[][] common = {
                {String.valueOf(R.drawable.scene_time_alarm), getString(R.string.scene_set_time_point),
                        getString(R.string.scene_time_point_hint)},
                {String.valueOf(R.drawable.scene_calandar), getString(R.string.scene_time_period),
                        getString(R.string.scene_time_period_hint)},
                {String.valueOf(R.drawable.scene_device_status), getString(R.string.scene_device_status),
                        getString(R.string.scene_device_status_hint)},
        };


        String[][] atmosphere = {
                {String.valueOf(R.drawable.scene_atmosphere_quality), getString(R.string.scene_sunrise_and_sunset),
                        getString(R.string.scene_sunrise_hint)},
                {String.valueOf(R.drawable.scene_temperature), getString(R.string.scene_outdoor_temprature),
                        getString(R.string.scene_outdoor_temprature_hint)},
                {String.valueOf(R.drawable.scene_humidity), getString(R.string.scene_outdoor_humidity),
                        getString(R.string.scene_outdoor_humidity_hint)},
        };


        for (int i = 0; i < common.length; i++) {
            mConditionList.add(new ConditionType(common[i][0], common[i][1], common[i][2]));
        }

        // The three atmosphere rows are appended only when Customize reports no customization, or
        // when option 10001 is enabled. Otherwise the list holds just the three common rows.
        if (!Customize.getInstance().isCustomized() || Customize.getInstance().isEnable(10001)) {
            for (int i = 0; i < atmosphere.length; i++) {
                mConditionList.add(new ConditionType(atmosphere[i][0], atmosphere[i][1], atmosphere[i][2]));
            }
        }

        mAdapter.notifyDataSetChanged();
    }
}
