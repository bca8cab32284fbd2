/*
 * Checks how a new timer picks its repeat and its opening time, starting each time from the plug's
 * panel on the Home tab. newTimer goes panel, then loading page, then list, then the add button,
 * and returns the create page. click scrolls a row into place before tapping it, and result hands
 * a child page's result back to the page that started it. One test saves custom days and reads
 * them back from the cloud. It then picks the weekend preset and leaves the custom page with back.
 * Another test checks the hour and minute wheels under an Arabic default locale.
 */
package com.aliyun.iot.ilop.page.device.timing;

import static com.aliyun.iot.ilop.page.device.DevicePages.next;
import static com.aliyun.iot.ilop.page.device.DevicePages.clickText;
import static com.aliyun.iot.ilop.page.device.DevicePages.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.ilop.page.device.DevicePages;
import com.aliyun.iot.ilop.page.device.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Timers: the repeat chosen on the repeat pages (a preset or custom days; the repeat page's bar names it) is the created timer's week; a new timer opens at the time it is, on a phone set to Arabic too. */
@RunWith(RobolectricTestRunner.class)
public class TimingRepeatTest {

    @Before
    public void setUp() {
        Cloud.reset();
        // Clears the singleton's cached device so each test loads the plug's timers afresh.
        LocalTimingApi.getInstance().iotId = null;
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so the list is
     * scrolled first and the looper idled 100 ms to let it lay out. It is idled again after the
     * tap so the tap's effects, such as a started page or a changed selection, have run before the
     * caller checks them.
     */
    private static void click(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The plug's timers as its panel (tapped on the Home tab of a signed-in start) opens them, then a new timer's page. */
    private static TimingCreateAct newTimer() throws InterruptedException {
        com.aliyun.sdk.lighter.runtime.activity.BHARootActivity panel = DevicePages.panel("Kettle Plug");
        DevicePages.callPanel(panel, "RnBoneSDK", "RnBoneService", "open",
                "[\"https://com.aliyun.iot.ilop/page/device/timing\",{\"iotId\":\"iot-plug-1\"},{}]");
        // The panel's open call starts the translucent loading page, and next returns the intent
        // it started.
        Intent start = next(panel);
        Intent list = next(Robolectric.buildActivity(TimingTranslucentAct.class, start).setup().get());
        TimingListActivity timers = Robolectric.buildActivity(TimingListActivity.class, list).setup().get();
        // the add button of the title bar
        java.util.List<?> items = ReflectionHelpers.getField(timers.navigationBar, "mItems");
        ((View) ReflectionHelpers.getField(items.get(0), "view")).performClick();
        // The add button starts the create page, whose intent is read back with next.
        return Robolectric.buildActivity(TimingCreateAct.class, next(timers)).setup().get();
    }

    @Test
    public void aNewTimerOnAPhoneSetToArabicOpensAtTheTimeItIsNow() throws Exception {
        // The default locale is shared by the whole test process, so the phone's own locale is
        // kept and restored in finally.
        java.util.Locale phone = java.util.Locale.getDefault();
        java.util.Locale.setDefault(new java.util.Locale("ar", "EG"));
        try {
            // Reading the clock before and after opening brackets the page's own read, so one of
            // the two matches even if a minute turns between them.
            java.util.Calendar before = java.util.Calendar.getInstance();
            TimingCreateAct create = newTimer();
            java.util.Calendar after = java.util.Calendar.getInstance();
            // the hour and minute wheels show now (read twice, in case a minute turned meanwhile)
            String opened = create.hourWheelView.getSelectedItemData() + ":" + create.minuteWheelView.getSelectedItemData();
            assertTrue(opened, opened.equals(before.get(java.util.Calendar.HOUR_OF_DAY) + ":" + before.get(java.util.Calendar.MINUTE))
                    || opened.equals(after.get(java.util.Calendar.HOUR_OF_DAY) + ":" + after.get(java.util.Calendar.MINUTE)));
        } finally {
            java.util.Locale.setDefault(phone);
        }
    }

    @Test
    public void customDaysAndPresetsChosenOnTheRepeatPagesAreTheSavedTimersWeek() throws Exception {
        TimingCreateAct create = newTimer();
        // an action's dialog (a row's, where the timer sets several) names the button that takes the action out
        TimingCreateAct.PropertyDialog action = create.new PropertyDialog(create, "powerstate", create.localTimer);
        assertEquals("Delete", action.delete.getText().toString());
        // a switch's dialog shows its list of values, not the number wheel as well
        assertEquals(View.GONE, action.wheelView.getVisibility());
        create.repeatLy.performClick();
        Intent repeatIntent = next(create);
        // The repeat page is built from a copy of the started intent.
        TimingRepeatAct repeat = Robolectric.buildActivity(TimingRepeatAct.class, new Intent(repeatIntent)).setup().get();
        // the repeat page's bar names the page
        java.util.ArrayList<View> title = new java.util.ArrayList<>();
        repeat.navigationBar.findViewsWithText(title, repeat.getString(R.string.device_timing_repeat), View.FIND_VIEWS_WITH_TEXT);
        assertFalse(title.isEmpty());

        // custom days: none chosen is refused, then Sunday, Monday and Wednesday
        click(repeat.recyclerView, 4);
        Intent customIntent = next(repeat);
        TimingRepeatCustomAct custom = Robolectric.buildActivity(TimingRepeatCustomAct.class, new Intent(customIntent)).setup().get();
        // clickText returns true because the Save item was found and tapped; the page staying open
        // shows that an empty choice is refused.
        assertTrue(clickText(custom.navigationBar, custom.getString(R.string.component_save)));
        assertFalse(custom.isFinishing());
        // Rows 0, 1 and 3 give "1,3,7": the week is written in order with Monday 1 and Wednesday
        // 3, and Sunday, at row 0, is written 7.
        click(custom.recyclerView, 0);
        click(custom.recyclerView, 1);
        click(custom.recyclerView, 3);
        assertTrue(clickText(custom.navigationBar, custom.getString(R.string.component_save)));
        // result delivers the custom page's result to the repeat page as the answer to
        // customIntent.
        result(repeat, customIntent, custom);
        assertEquals("1,3,7", repeat.selectWeek);
        assertTrue(clickText(repeat.navigationBar, repeat.getString(R.string.component_save)));
        result(create, repeatIntent, repeat);

        create.localTimer.property.put("powerstate", 1);
        // The cron starts with minute then hour, so this prefix is the start of the saved cron,
        // for example "5 14" for 14:05.
        String at = create.minuteWheelView.getSelectedItemData() + " " + create.hourWheelView.getSelectedItemData();
        ReflectionHelpers.callInstanceMethod(create, "saveTimer");
        // Polls up to 3000 times with 10 ms sleeps, about 30 s, idling the main looper so the
        // asynchronous save can finish the page.
        for (int i = 0; i < 3000 && !create.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(create.isFinishing());

        // read back from the cloud; the weekend preset for the next timer
        LocalTimingApi.getInstance().iotId = null;
        create = newTimer();
        // Index 1 because the plug's existing timer stays at index 0; the saved timer's cron ends
        // with the days "1,3,7".
        assertEquals(at + " * * 1,3,7", LocalTimingApi.getInstance().localTimerData.items.get(1).timer);
        create.repeatLy.performClick();
        repeatIntent = next(create);
        // A new timer opens the repeat page with week "*", meaning no repeat has been chosen yet.
        assertEquals("*", repeatIntent.getData().getQueryParameter("week"));
        repeat = Robolectric.buildActivity(TimingRepeatAct.class, new Intent(repeatIntent)).setup().get();
        click(repeat.recyclerView, 3);
        // the chosen repeat is ticked
        android.widget.ImageView tick = repeat.recyclerView.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.spec_check);
        // The check image is shown only on the chosen row, and a drawable is set on it.
        assertEquals(View.VISIBLE, tick.getVisibility());
        assertTrue(tick.getDrawable() != null);
        // the custom days page, left with back, keeps the weekend
        click(repeat.recyclerView, 4);
        customIntent = next(repeat);
        custom = Robolectric.buildActivity(TimingRepeatCustomAct.class, new Intent(customIntent)).setup().get();
        // Leaving with back returns no new days, so the repeat page keeps the weekend row it had.
        custom.onBackPressed();
        result(repeat, customIntent, custom);
        assertTrue(clickText(repeat.navigationBar, repeat.getString(R.string.component_save)));
        result(create, repeatIntent, repeat);
        assertEquals(create.getString(R.string.scene_weekend), create.repeatTypeTv.getText().toString());
        // The weekend is kept as "6,7", Saturday and Sunday.
        assertEquals("6,7", create.weekData);
    }
}
