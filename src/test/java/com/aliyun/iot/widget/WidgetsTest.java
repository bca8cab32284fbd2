/*
 * Each test builds its view on a Robolectric Activity or application and idles the main looper
 * after every change, so the layout pass the change asked for has run before sizes or child counts
 * are read. The density test pins the screen at 420dpi with enlarged text, the ratio test derives
 * height from width, and the list test swaps its adapter for null.
 */
package com.aliyun.iot.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.utils.DensityUtil;
import com.aliyun.iot.widget.pullupRecyclerView.PullUpRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The shared views' sizes: dp turned to pixels at the screen's density, whatever the font size; a ratio
 * layout takes a new ratio or fixed size at once; a pull-up list lets go of its adapter.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    @Test
    @Config(qualifiers = "420dpi")
    public void dpAreTurnedToPixelsAtTheScreensDensityOnAPhoneWithLargeText() {
        // This is set before any conversion, and both assertions still hold at 1.3, so dip2px and
        // px2dip follow the screen density alone, not the font scale.
        RuntimeEnvironment.setFontScale(1.3f);
        Context context = RuntimeEnvironment.getApplication();
        // 340 dp, the bottom dialog's height, at 2.625 pixels a dp
        assertEquals(893, DensityUtil.dip2px(context, 340));
        // 340 × 2.625 is 892.5 and the forward call gives 893, so the half is rounded up; 893 /
        // 2.625 is about 340.19, which comes back as 340.
        assertEquals(340, DensityUtil.px2dip(context, 893));
    }

    @Test
    public void aRatioLayoutOnScreenTakesANewRatioOrSizeAtOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RatioFrameLayout layout = new RatioFrameLayout(activity);
        activity.setContentView(layout, new ViewGroup.LayoutParams(300, 500));
        // The params fix the width at 300, but the 500 height is not kept: with no ratio set yet,
        // the height comes out equal to the width.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(300, layout.getHeight());

        layout.setRATIO(1.5f);
        shadowOf(Looper.getMainLooper()).idle();
        // The height follows width over ratio: 300 / 1.5 = 200.
        assertEquals(200, layout.getHeight());

        // A fixed size wins over both the 300 × 500 params and the ratio just set.
        layout.setRatioWAndH(120, 80);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(120, layout.getWidth());
        assertEquals(80, layout.getHeight());
    }

    @Test
    public void aPullUpListLetsGoOfItsAdapter() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullUpRecyclerView list = new PullUpRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("Row " + position);
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getChildCount());

        // Clearing the adapter must also drop the three rows laid out above, not just the
        // reference.
        list.setAdapter(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(list.getAdapter());
        assertEquals(0, list.getChildCount());
    }
}
