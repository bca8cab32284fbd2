/*
 * Checks the messages page against the stub cloud's push messages. The first test loads the first
 * page, reaches the footer's end text, refreshes without duplicating, and closes from the back
 * arrow. The second installs an mtop filter that drops chosen requests, so a failed first page is
 * retried by pulling the empty view and a failed second page by the footer's retry. The third
 * empties the stub's messages to show the empty view. The lastRowText helper polls the footer row
 * until it shows the expected text.
 */
package com.prilatia.smart.service.android.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.ilop.page.device.DevicePages;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.prilatia.smart.service.android.R;
import com.prilatia.smart.service.framework.service.ThreadPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import mtopsdk.framework.domain.MtopContext;
import mtopsdk.framework.filter.IBeforeFilter;
import mtopsdk.mtop.intf.Mtop;

/**
 * Messages page: opened by its route, it lists the push messages of the first page, then asks
 * for the next page from its footer and ends the list when that page is empty; a first page that
 * failed is asked for again by pulling the empty page down, a later one from the footer's retry.
 */
@RunWith(RobolectricTestRunner.class)
public class YpMessageActivityTest {

    /**
     * Each of up to 1500 rounds, 20 ms apart (about 30 s), runs the main looper, lays out the list
     * and reads the first child of the last row. More than one child is required, so a lone
     * message row is never taken for the footer. On timeout it returns null, so the caller's
     * assertEquals shows expected text against null.
     */
    private static String lastRowText(RecyclerView list, String text) throws Exception {
        for (int i = 0; i < 1500; i++) {
            ShadowLooper.idleMainLooper();
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            if (list.getChildCount() > 1) {
                TextView footer = (TextView) ((android.view.ViewGroup) list.getChildAt(list.getChildCount() - 1)).getChildAt(0);
                if (footer != null && text.contentEquals(footer.getText())) {
                    return footer.getText().toString();
                }
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void listsMessagesAndEndsAfterAnEmptyPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ARouter.getInstance().build("/page/yp/msg").navigation(app);
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        YpMessageActivity activity = Robolectric.buildActivity(YpMessageActivity.class, intent).setup().get();
        // EasyRecyclerView wraps the RecyclerView that holds the rows and the footer.
        RecyclerView list = ((EasyRecyclerView) activity.findViewById(R.id.msgRecyclerView)).getRecyclerView();

        // The footer's end text appears only after the first page loaded and the empty next page
        // was answered.
        assertEquals("没有更多了", lastRowText(list, "没有更多了"));
        assertEquals("Welcome", ((TextView) list.getChildAt(0).findViewById(R.id.tvMsgTitle)).getText().toString());
        assertEquals("Your home is ready.", ((TextView) list.getChildAt(0).findViewById(R.id.tvMsgContent)).getText().toString());
        // Two items are the one stub message and the footer row.
        assertEquals(2, list.getAdapter().getItemCount());
        // the bar names the page
        android.view.ViewGroup bar = activity.findViewById(R.id.msg_toolbar);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Only toolbar TextViews that are shown and laid out wide are kept, so an empty or
            // hidden title view does not count.
            if (bar.getChildAt(i) instanceof TextView && bar.getChildAt(i).isShown() && bar.getChildAt(i).getWidth() > 0) {
                shown.add(((TextView) bar.getChildAt(i)).getText().toString());
            }
        }
        assertEquals(Arrays.asList("消息中心"), shown);

        // refreshed, the list shows its message once
        EasyRecyclerView messages = activity.findViewById(R.id.msgRecyclerView);
        // The pull gesture is not simulated here: the spinner is set and onRefresh called
        // directly, then the loop waits up to 1500 × 10 ms for the spinner to stop.
        messages.setRefreshing(true);
        activity.onRefresh();
        for (int i = 0; i < 1500 && messages.getSwipeToRefresh().isRefreshing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals("没有更多了", lastRowText(list, "没有更多了"));
        // Still two items after refresh, so a refresh replaces the first page rather than
        // appending to it.
        assertEquals(2, list.getAdapter().getItemCount());
        // the bar's back arrow closes the page
        for (int i = 0; i < bar.getChildCount(); i++) {
            // The toolbar's ImageButton child is its navigation button, and clicking it finishes
            // the page.
            if (bar.getChildAt(i) instanceof android.widget.ImageButton) bar.getChildAt(i).performClick();
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theFootersRetryAsksAgainForThePageThatFailed() throws Exception {
        // pages records the pageIndex of each intercepted message request. active is an array so
        // the anonymous filter can read it, and it is turned off in finally because the filter
        // stays installed on the shared Mtop instance.
        List<String> pages = new ArrayList<>();
        boolean[] active = {true};
        // the app's start swaps the mtop filter manager in a lazy job on the pool: the filter goes in
        // after it. An idle pool doesn't say the job ran (a job handed to a pool thread that hasn't
        // started yet is neither queued nor active): the job logs the swap (the log starts empty for
        // each test) and stays active until the swap is made
        ThreadPoolExecutor pool = ThreadPool.getInstance().getPool();
        // The loop waits up to 3000 × 10 ms until the swap is logged and the pool has no active or
        // queued job.
        for (int i = 0; i < 3000 && (ShadowLog.getLogsForTag("Mtop").stream().noneMatch(l -> l.msg.contains("replace filterManager"))
                || pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); i++) {
            Thread.sleep(10);
        }
        // the network drops the first request for the first page and for the second page
        Mtop.instance(null, null, null).getMtopConfig().filterManager.addBefore(new IBeforeFilter() {
            @Override
            public String doBefore(MtopContext context) {
                // Only the message-list API is counted or dropped. With active off, every request
                // continues.
                if (!active[0] || !"mtop.cuntao.wireless.commonpush.msg.list".equals(context.mtopRequest.getApiName())) {
                    return "CONTINUE";
                }
                pages.add(JSON.parseObject(context.mtopRequest.getData()).getString("pageIndex"));
                // STOP drops a request. Trace: the first request makes pages [1] and is dropped;
                // the pull retry gives [1, 1] and passes; the second page gives [1, 1, 2] and is
                // dropped; the footer retry gives [1, 1, 2, 2] and passes.
                return pages.equals(Arrays.asList("1")) || pages.equals(Arrays.asList("1", "1", "2")) ? "STOP" : "CONTINUE";
            }

            @Override
            public String getName() {
                return "dropSecondPage";
            }
        });
        try {
            Application app = RuntimeEnvironment.getApplication();
            ARouter.getInstance().build("/page/yp/msg").navigation(app);
            YpMessageActivity activity = Robolectric.buildActivity(YpMessageActivity.class,
                    Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
            EasyRecyclerView messages = activity.findViewById(R.id.msgRecyclerView);
            RecyclerView list = messages.getRecyclerView();
            // the first page failed: the empty page, pulled down, refreshes (the spinner settles
            // in an animation that doesn't run here, and then calls the page's onRefresh)
            for (int i = 0; i < 3000 && (pages.isEmpty() || messages.getSwipeToRefresh().isRefreshing()); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            // it shows the empty view and says why
            assertTrue(DevicePages.findByText(messages, "暂无数据").isShown());
            assertEquals("获取消息失败, 请稍后重试", ShadowToast.getTextOfLatestToast());
            // The pull is a down at y 10, moves in 50-pixel steps to 1010, then an up. The
            // refreshing check shows the empty view accepts the gesture, and onRefresh is then
            // called by hand, because the animation that would call it does not run.
            long t = SystemClock.uptimeMillis();
            messages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
            for (int y = 50; y <= 1000; y += 50) {
                messages.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, 10 + y, 0));
            }
            messages.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 100, 1010, 0));
            assertTrue(messages.getSwipeToRefresh().isRefreshing());
            activity.onRefresh();
            // The dropped second page turns the footer into its retry text.
            assertEquals("加载失败，点击重试", lastRowText(list, "加载失败，点击重试"));
            // Clicking the footer row asks for the second page again, which now passes and ends
            // the list.
            list.getChildAt(list.getChildCount() - 1).performClick();
            assertEquals("没有更多了", lastRowText(list, "没有更多了"));
            assertEquals("[1, 1, 2, 2]", pages.toString());
        } finally {
            active[0] = false;
        }
    }

    @Test
    public void withNoMessageThePageShowsItsEmptyView() throws Exception {
        // Cloud.reset returns the stub, whose messages array is emptied by reflection. The finally
        // block resets it again so later tests get their messages back.
        ReflectionHelpers.<JSONArray>getField(Cloud.reset(), "messages").clear();
        try {
            YpMessageActivity activity = Robolectric.buildActivity(YpMessageActivity.class).setup().get();
            EasyRecyclerView messages = activity.findViewById(R.id.msgRecyclerView);
            // Once the load ends the spinner stops, and only then is the empty view checked.
            DevicePages.waitFor(() -> !messages.getSwipeToRefresh().isRefreshing());
            assertTrue(DevicePages.findByText(messages, "暂无数据").isShown());
        } finally {
            Cloud.reset();
        }
    }
}
