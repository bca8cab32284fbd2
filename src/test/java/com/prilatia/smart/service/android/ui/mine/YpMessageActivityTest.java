package com.prilatia.smart.service.android.ui.mine;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.prilatia.smart.service.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * Messages page: opened by its route, it lists the push messages of the first page, then asks
 * for the next page from its footer and ends the list when that page is empty.
 */
@RunWith(RobolectricTestRunner.class)
public class YpMessageActivityTest {

    private static String lastRowText(RecyclerView list) throws Exception {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            if (list.getChildCount() > 1) {
                TextView footer = (TextView) ((android.view.ViewGroup) list.getChildAt(list.getChildCount() - 1)).getChildAt(0);
                if (footer != null && "没有更多了".contentEquals(footer.getText())) {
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
        RecyclerView list = ((EasyRecyclerView) activity.findViewById(R.id.msgRecyclerView)).getRecyclerView();

        assertEquals("没有更多了", lastRowText(list));
        assertEquals("Welcome", ((TextView) list.getChildAt(0).findViewById(R.id.tvMsgTitle)).getText().toString());
        assertEquals("Your home is ready.", ((TextView) list.getChildAt(0).findViewById(R.id.tvMsgContent)).getText().toString());
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
