/*
 * A time-range condition editor. On open it restores begin, end and weekdays from a transferred
 * TimePeriodAction by turning its cron back into a ConditionTimeRange, or falls back to 8:00 to
 * 18:00. Save builds a fresh ConditionTimeRange from the two selectors and the checked weekdays,
 * converts it to a linux cron and hands the action back through feedback. The weekday list and its
 * helpers are shared with SetTimePointFragment.
 */
package com.aliyun.iot.ilop.page.scene.condition.time;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.ilop.page.scene.condition.SceneBaseTcaFragment;
import com.aliyun.iot.ilop.page.scene.condition.adapter.TextWithChoiceRvAdapter;
import com.aliyun.iot.ilop.page.scene.data.ConditionTimeRange;
import com.aliyun.iot.ilop.page.scene.data.scene.TimePeriodAction;
import com.aliyun.iot.ilop.page.scene.utils.CustomAction;
import com.aliyun.iot.ilop.page.scene.utils.Util;
import com.aliyun.iot.ilop.page.scene.widget.TimeSelector;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 设置时间段条件: a begin and an end time of day and the weekdays it holds on (none: every day),
 * kept as the range cron that Util.timeRangeToCron makes.
 */
public class SetTimePeriodFragment extends SceneBaseTcaFragment {

    public TimeSelector mBeginSelector;
    public TimeSelector mEndSelector;
    public RecyclerView mRepeatRv;
    public TextWithChoiceRvAdapter<String> mRepeatAdapter;
    public List<String> mWeekDays = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.scene_fragment_set_time_period;
    }

    @Override
    public void initView(View view) {
        getTopBar().setTitle(getString(R.string.scene_time_period));
        mBeginSelector = view.findViewById(R.id.set_time_period_begin_selector);
        mEndSelector = view.findViewById(R.id.set_time_period_end_selector);
        mBeginSelector.setName(getString(R.string.scene_time_period_begin));
        mEndSelector.setName(getString(R.string.scene_time_period_end));
        mRepeatRv = view.findViewById(R.id.set_time_repeat_rv);
        // Fills mWeekDays with Monday to Sunday, so row index 0 is Monday; the cron weekday
        // numbers depend on this order.
        mRepeatAdapter = SetTimePointFragment.newWeekDayAdapter(this, mWeekDays);
        mRepeatAdapter.bindToRecyclerView(mRepeatRv);

        TimePeriodAction action = getTransferredTcaData(TimePeriodAction.class);
        // No transferred action, or a cron that gives no range, leads to the default times below.
        ConditionTimeRange range = action == null ? null : Util.cronToConditionTimeRange(action.getCron());
        if (range != null && !TextUtils.isEmpty(range.getBeginDate())) {
            // Both dates are expected as "HH:mm", e.g. "08:30" splits to hour 8 and minute 30; a
            // value in another shape makes parseInt throw.
            String[] begin = range.getBeginDate().split(":");
            String[] end = range.getEndDate().split(":");
            mBeginSelector.setHour(Integer.parseInt(begin[0]));
            mBeginSelector.setMinute(Integer.parseInt(begin[1]));
            mEndSelector.setHour(Integer.parseInt(end[0]));
            mEndSelector.setMinute(Integer.parseInt(end[1]));
            // Restores the checked weekdays from the range's repeat field, e.g. "1,5" checks
            // Monday and Friday.
            SetTimePointFragment.checkWeekDays(mRepeatAdapter, range.getRepeat());
        } else {
            mBeginSelector.setHour(8);
            mBeginSelector.setMinute(0);
            mEndSelector.setHour(18);
            mEndSelector.setMinute(0);
        }

        getTopBar().addItem(new UINavigationBar.UIBarButtonItem(getString(R.string.component_save), new CustomAction() {
            @Override
            public void onClick(View v) {
                // Re-read at save so an edited condition keeps the other fields of its existing
                // action; only a new condition gets a fresh one.
                TimePeriodAction periodAction = getTransferredTcaData(TimePeriodAction.class);
                if (periodAction == null) {
                    periodAction = new TimePeriodAction();
                }
                ConditionTimeRange timeRange = new ConditionTimeRange();
                timeRange.setFormat("HH:mm");
                // Zero padded with Locale.US digits, e.g. 8:05 becomes "08:05", matching the
                // "HH:mm" format set above and the parsing on open.
                timeRange.setBeginDate(String.format(Locale.US, "%02d:%02d", mBeginSelector.getHour(), mBeginSelector.getMinute()));
                timeRange.setEndDate(String.format(Locale.US, "%02d:%02d", mEndSelector.getHour(), mEndSelector.getMinute()));
                // An empty string when no day is checked.
                timeRange.setRepeat(SetTimePointFragment.checkedWeekDays(mRepeatAdapter));
                periodAction.setCron(Util.timeRangeToCron(timeRange));
                periodAction.setCronType(SetTimePointFragment.CRON_TYPE_LINUX);
                periodAction.setTimezoneID(TimeZone.getDefault().getID());
                // The action goes back under "TCA_DATA_KEY" in this fragment's own arguments
                // bundle.
                Bundle bundle = getOrCreateArguments();
                bundle.putParcelable("TCA_DATA_KEY", periodAction);
                feedback(bundle);
            }
        }));
    }
}
