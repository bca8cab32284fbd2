package com.aliyun.iot.ilop.page.device.home;

import static com.aliyun.iot.ilop.page.device.DevicePages.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.fragment.app.FragmentActivity;

import com.aliyun.iot.ilop.page.device.DevicePages;
import com.aliyun.iot.ilop.page.device.home.data.HomeData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Values the device home pages hand on to each other under a key. */
@RunWith(RobolectricTestRunner.class)
public class HomeKeysTest {

    @Test
    public void theHomeTheHomePageChoseIsKnownBeforeTheNextListLoads() throws Exception {
        DevicePages.signIn();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserHomeFragment home = new UserHomeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        waitFor(() -> home.presenter.homeselectGet() != null && home.presenter.homeListGet() != null);

        // A new page, whose home list has not loaded yet, starts from the cached choice.
        HomeData cached = new UserHomePresenter().homeselectGet();
        assertNotNull(cached);
        assertEquals(home.presenter.homeselectGet().getHomeId(), cached.getHomeId());
    }
}
