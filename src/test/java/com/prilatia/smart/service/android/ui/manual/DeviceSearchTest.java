/*
 * Walks a signed-in home through the add button, the find page and the manual-add page's search
 * box into the search page, then checks three queries against the result list and its empty hint.
 * The private search helper enters the query, waits until the view model's subscription reports
 * unsubscribed, and lays out the list at 1080×1920 so its rows exist as views that text lookups
 * can reach. The last query taps a row's add button and expects the guide page to open with a
 * guide parcel in its intent.
 */
package com.prilatia.smart.service.android.ui.manual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.ilop.page.device.DevicePages;
import com.prilatia.smart.service.android.R;
import com.prilatia.smart.service.android.ui.find.FindDeviceActivity;
import com.prilatia.smart.service.android.ui.main.HomeTab;
import com.prilatia.smart.service.android.ui.main.UserHomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The category page's search box opens the search page: a typed name lists the matching products, and a tapped one starts its adding flow. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSearchTest {

    private static void search(DeviceSearchActivity page, String text) throws InterruptedException {
        ((EditText) page.findViewById(R.id.etDeviceSearch)).setText(text);
        // Without this wait the assertions could read the rows of the previous query, because the
        // search result is delivered after setText returns.
        DevicePages.waitFor(() -> page.mViewModel.subscribe.isUnsubscribed());
        RecyclerView list = page.findViewById(R.id.deviceSearchRecyclerView);
        // A RecyclerView makes its row views only in layout. Without measure and layout,
        // findByText would find no rows and every assertNull would pass for nothing.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    @Test
    public void typedNameListsMatchesAndTappedOneStartsAdding() throws InterruptedException {
        // Cloud.reset restores the stub cloud's default catalogue, so the product names matched
        // below exist whatever an earlier test changed.
        Cloud.reset();
        UserHomeFragment home = HomeTab.signedIn();
        home.getView().findViewById(R.id.barItemAdd).performClick();
        FindDeviceActivity find = DevicePages.open(home.requireActivity(), FindDeviceActivity.class);
        find.findViewById(R.id.manualAddBtn).performClick();
        DeviceManualActivity categories = DevicePages.open(find, DeviceManualActivity.class);
        categories.findViewById(R.id.etManualSearch).performClick();
        DeviceSearchActivity page = DevicePages.open(categories, DeviceSearchActivity.class);
        assertTrue("the bar names the page", DevicePages.findByText(page.findViewById(R.id.device_search_toolbar), "搜索设备").isShown());

        // The mixed-case query still finds "Mesh Light", so matching ignores case. The Wi-Fi plug
        // stays out of the rows.
        search(page, "mEsH");
        assertEquals(View.GONE, page.findViewById(R.id.tvDeviceSearchEmpty).getVisibility());
        View results = page.findViewById(R.id.deviceSearchRecyclerView);
        assertNotNull(DevicePages.findByText(results, "Mesh Light"));
        assertNull(DevicePages.findByText(results, "Wi-Fi Plug"));

        // "fan" matches no product: the old rows are gone and the empty hint shows. The results
        // view is the same RecyclerView, reused for each query.
        search(page, "fan");
        assertNull(DevicePages.findByText(results, "Mesh Light"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tvDeviceSearchEmpty).getVisibility());

        // the mesh light starts adding with the pairing guide of its link type
        search(page, "light");
        DevicePages.clickText(results, "添加");
        // The guide starts after an asynchronous lookup of the product's pairing strategy, so the
        // test waits for a recorded start before opening it.
        DevicePages.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        ManualGuideActivity guide = DevicePages.open(page, ManualGuideActivity.class);
        assertNotNull(guide.getIntent().getParcelableExtra("extra_guide"));
    }
}
