package com.aliyun.iot.ilop;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.appcompat.app.FontAppCompatDelegateImpl;

import com.aliyun.iot.ilop.page.device.countdown.CountDownList;
import com.aliyun.iot.ilop.page.device.countdown.view.CountdownListActivity;
import com.aliyun.iot.ilop.page.device.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A page on the ilop BaseActivity starts with the font delegate that it makes in attachBaseContext. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityStartTest {
    @Test
    public void aPageOnTheBaseActivityStartsWithItsFontDelegate() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CountdownListActivity.class)
                .putExtra(CountdownListActivity.ARGS_IOT_ID, "iot-1")
                .putExtra(CountdownListActivity.ARGS_COUNTDOWN_LIST, new CountDownList(null, null, null));
        CountdownListActivity activity = Robolectric.buildActivity(CountdownListActivity.class, intent).setup().get();
        assertTrue(activity.getDelegate() instanceof FontAppCompatDelegateImpl);
        assertNotNull(activity.findViewById(R.id.navigation_bar));
    }
}
