package com.aliyun.iot.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.aliyun.iot.utils.DensityUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The shared views' sizes: dp turned to pixels at the screen's density, whatever the font size. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    @Test
    @Config(qualifiers = "420dpi")
    public void dpAreTurnedToPixelsAtTheScreensDensityOnAPhoneWithLargeText() {
        RuntimeEnvironment.setFontScale(1.3f);
        Context context = RuntimeEnvironment.getApplication();
        // 340 dp, the bottom dialog's height, at 2.625 pixels a dp
        assertEquals(893, DensityUtil.dip2px(context, 340));
        assertEquals(340, DensityUtil.px2dip(context, 893));
    }
}
