/*
 * A single time-of-day condition editor that reads and writes two cron shapes: five fields for a
 * repeating linux cron and seven for a one-time quartz cron. On open it parses a transferred
 * TimeAction's cron by field count; otherwise it starts at the current time. Save picks the shape
 * from whether any weekday is checked. The static helpers build both crons and map weekday rows to
 * cron day numbers and back, and SetTimePeriodFragment uses the weekday ones too.
 */
package com.aliyun.iot.ilop.page.scene.condition.time;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.ilop.page.scene.condition.SceneBaseTcaFragment;
import com.aliyun.iot.ilop.page.scene.condition.adapter.TextWithChoiceRvAdapter;
import com.aliyun.iot.ilop.page.scene.data.scene.TimeAction;
import com.aliyun.iot.ilop.page.scene.utils.CustomAction;
import com.aliyun.iot.ilop.page.scene.widget.TimeSelector;
import com.aliyun.iot.ilop.scene.R;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 设置时间点条件: a time of day and the weekdays it repeats on. With repeat days the condition is
 * the linux cron "m H * * days"; without, it runs once: the quartz cron "0 m H d M ? yyyy" of
 * today (the automation presenter moves a past time to tomorrow).
 */
public class SetTimePointFragment extends SceneBaseTcaFragment {

    /**
     * Cron type stored with a repeating condition; SetTimePeriodFragment uses it as well.
     */
    public static final String CRON_TYPE_LINUX = "linux";
    public static final String CRON_TYPE_QUARTZ = "quartz_cron";

    public TimeSelector mTimeSelector;
    public RecyclerView mRepeatRv;
    public TextWithChoiceRvAdapter<String> mRepeatAdapter;
    public List<String> mWeekDays = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.scene_fragment_set_time_point;
    }

    @Override
    public void initView(View view) {
        getTopBar().setTitle(getString(R.string.scene_set_time_point));
        mTimeSelector = view.findViewById(R.id.set_time_point_selector);
        mTimeSelector.setName(getString(R.string.scene_set_time_point));
        mRepeatRv = view.findViewById(R.id.set_time_repeat_rv);
        mRepeatAdapter = newWeekDayAdapter(this, mWeekDays);
        mRepeatAdapter.bindToRecyclerView(mRepeatRv);

        TimeAction action = getTransferredTcaData(TimeAction.class);
        if (action != null && !TextUtils.isEmpty(action.getCron())) {
            String[] items = action.getCron().split(" ");
            // Seven fields is the one-time shape, where items[1] is the minute and items[2] the
            // hour; its date fields are not restored, since save recomputes them.
            if (items.length == 7) {
                mTimeSelector.setHour(Integer.parseInt(items[2]));
                mTimeSelector.setMinute(Integer.parseInt(items[1]));
            } else if (items.length == 5) {
                mTimeSelector.setHour(Integer.parseInt(items[1]));
                mTimeSelector.setMinute(Integer.parseInt(items[0]));
                checkWeekDays(mRepeatAdapter, items[4]);
            }
        } else {
            // A new condition starts at the current local time.
            Calendar now = Calendar.getInstance();
            mTimeSelector.setHour(now.get(Calendar.HOUR_OF_DAY));
            mTimeSelector.setMinute(now.get(Calendar.MINUTE));
        }

        getTopBar().addItem(new UINavigationBar.UIBarButtonItem(getString(R.string.component_save), new CustomAction() {
            @Override
            public void onClick(View v) {
                TimeAction timeAction = getTransferredTcaData(TimeAction.class);
                if (timeAction == null) {
                    timeAction = new TimeAction();
                }
                String repeat = checkedWeekDays(mRepeatAdapter);
                // No checked day makes it a one-time condition on the date of the moment Save is
                // pressed.
                if (TextUtils.isEmpty(repeat)) {
                    timeAction.setCronType(CRON_TYPE_QUARTZ);
                    timeAction.setCron(onceCron(mTimeSelector.getHour(), mTimeSelector.getMinute(), Calendar.getInstance()));
                } else {
                    timeAction.setCronType(CRON_TYPE_LINUX);
                    timeAction.setCron(repeatCron(mTimeSelector.getHour(), mTimeSelector.getMinute(), repeat));
                }
                timeAction.setTimezoneID(TimeZone.getDefault().getID());
                Bundle bundle = getOrCreateArguments();
                bundle.putParcelable("TCA_DATA_KEY", timeAction);
                feedback(bundle);
            }
        }));
    }

    /**
     * "m H * * days", e.g. 8:30 on workdays gives "30 8 * * 1,2,3,4,5".
     */
    public static String repeatCron(int hour, int minute, String repeat) {
        // Locale.US keeps the numbers in ASCII digits whatever the device locale.
        return String.format(Locale.US, "%d %d * * %s", minute, hour, repeat);
    }

    /**
     * "0 m H d M ? yyyy" on the day of {@code day}, e.g. 8:30 on 2026-12-12 gives
     * "0 30 8 12 12 ? 2026".
     */
    public static String onceCron(int hour, int minute, Calendar day) {
        // Calendar.MONTH counts from 0, hence the +1, so December gives 12.
        return String.format(Locale.US, "0 %d %d %d %d ? %d", minute, hour, day.get(Calendar.DAY_OF_MONTH),
                day.get(Calendar.MONTH) + 1, day.get(Calendar.YEAR));
    }

    /**
     * Monday to Sunday rows, checked in multi-choice mode.
     */
    public static TextWithChoiceRvAdapter<String> newWeekDayAdapter(SceneBaseTcaFragment fragment, List<String> weekDays) {
        // Cleared first so building the adapter again does not append a second week.
        weekDays.clear();
        // Monday comes first because row index i stands for cron weekday i + 1 in checkedWeekDays
        // and checkWeekDays.
        int[] names = {R.string.scene_week_monday, R.string.scene_week_tuesday, R.string.scene_week_wednesday,
                R.string.scene_week_thursday, R.string.scene_week_friday, R.string.scene_week_saturday, R.string.scene_week_sunday};
        for (int name : names) {
            weekDays.add(fragment.getString(name));
        }
        TextWithChoiceRvAdapter<String> adapter = new TextWithChoiceRvAdapter<String>(weekDays) {
            @Override
            public void convert(String item, TextView tv, ImageView iv) {
                tv.setText(item);
            }
        };
        adapter.enableMultiChoice();
        return adapter;
    }

    /**
     * The checked rows as cron weekdays (1 = Monday ... 7 = Sunday), e.g. "1,3"; "" when none.
     */
    public static String checkedWeekDays(TextWithChoiceRvAdapter<String> adapter) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (adapter.checkedItemArray.get(i)) {
                if (builder.length() > 0) {
                    builder.append(",");
                }
                // Row i becomes day i + 1, e.g. rows 0 and 2 checked give "1,3"; commas only go
                // between days.
                builder.append(i + 1);
            }
        }
        return builder.toString();
    }

    /**
     * Checks the rows of a cron weekday field such as "1,3"; "*" checks none.
     */
    public static void checkWeekDays(TextWithChoiceRvAdapter<String> adapter, String repeat) {
        // Blank or "*" leaves every row unchecked and skips the refresh.
        if (TextUtils.isEmpty(repeat) || "*".equals(repeat)) {
            return;
        }
        for (String day : repeat.split(",")) {
            // A day outside 1 to 7 is skipped, e.g. "8" gives index 7, past the seven rows; a
            // non-numeric part makes parseInt throw.
            int index = Integer.parseInt(day.trim()) - 1;
            if (index >= 0 && index < adapter.getData().size()) {
                adapter.checkedItemArray.put(index, true);
            }
        }
        // Redraws the rows once, after all checks are set.
        adapter.notifyDataSetChanged();
    }
}
