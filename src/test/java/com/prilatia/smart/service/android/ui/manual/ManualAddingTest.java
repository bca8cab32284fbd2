/*
 * Drives manual adding from the category route through the product list and the pairing guide, its
 * help dialog and the adding page, down to the mesh node list. Other tests cover the offline
 * catalogue from the LitePal cache, products whose strategy lookup fails or leads to Wi-Fi
 * provisioning, and a guide without help content. The item helper lays out a list so that a given
 * adapter position has a bound row to click. Cloud.reset runs before each test, because the stub
 * cloud's state is shared.
 */
package com.prilatia.smart.service.android.ui.manual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.ailabs.iot.mesh.TgMeshManager;
import com.alibaba.ailabs.iot.mesh.managers.MeshDeviceInfoManager;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.ilop.page.device.DevicePages;
import com.prilatia.smart.service.android.R;
import com.prilatia.smart.service.android.dao.ManualProductDo;
import com.prilatia.smart.service.android.iot.ProductManager;
import com.prilatia.smart.service.android.iot.dto.Category;
import com.prilatia.smart.service.android.iot.dto.GuideInfo;
import com.prilatia.smart.service.android.iot.dto.ManualProductInfoRes;
import com.prilatia.smart.service.android.ui.find.DeviceAddProvisionActivity;
import com.prilatia.smart.service.android.ui.find.DeviceAddingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Manual adding: the category page groups the cloud's products under the root categories of the
 * assets, a sub-category opens its product list, and a product opens the pairing guide that its
 * link type's strategy picks.
 */
@RunWith(RobolectricTestRunner.class)
public class ManualAddingTest {

    @Before
    public void setUp() {
        // Bindings and catalogue changes made by an earlier test would otherwise carry into this
        // one through the shared stub.
        Cloud.reset();
    }

    /**
     * measure(0, 0) measures with an UNSPECIFIED spec of size 0, and layout then binds the rows
     * that fit in 1080×1920. A position with no laid-out row gives a null holder, and the call
     * then throws NullPointerException.
     */
    private static View item(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void categoryToListToGuide() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Under Robolectric the route's navigation only records the start intent on the
        // application's shadow. The activity is then built from that intent, so the route's extras
        // reach it.
        ARouter.getInstance().build("/page/device/category").navigation(app);
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        DeviceManualActivity categories = Robolectric.buildActivity(DeviceManualActivity.class, intent).setup().get();
        // Idling the main looper delivers the posted category load before the adapters are read.
        ShadowLooper.idleMainLooper();
        assertTrue("the bar names the page", DevicePages.findByText(categories.findViewById(R.id.manuel_toolbar), "手动添加").isShown());

        // roots by id: the fallback root (the sensor's category is in no root), lighting, electrical
        List<Category> roots = categories.mRootCategoryAdapter.mCategories;
        assertEquals(3, roots.size());
        assertEquals("其他", roots.get(0).getCategoryName());
        assertEquals("照明", roots.get(1).getCategoryName());
        // Clicking root position 2 fills the sub-category list with its one sub (id 201). subs is
        // the adapter's own list, read again after the next click, so the adapter updates that
        // list in place rather than replacing it.
        item(categories, R.id.categoriesListView, 2).performClick();
        List<Category> subs = categories.mSubCategoryAdapter.mSubCategories;
        assertEquals(1, subs.size());
        assertEquals(201L, subs.get(0).getId());
        item(categories, R.id.categoriesListView, 1).performClick();
        assertEquals(101L, subs.get(0).getId());
        ImageView lightIcon = item(categories, R.id.subCategoriesListView, 0).findViewById(R.id.ivSubCategoryImage);
        // The icon is set after an asynchronous image load, so the test polls for a drawable.
        DevicePages.waitFor(() -> lightIcon.getDrawable() != null);
        assertNotNull("the sub-category's icon loads", lightIcon.getDrawable());

        // The sub-category click starts the product list page with its products as a parcelable
        // ArrayList extra: two here, with the mesh light first.
        item(categories, R.id.subCategoriesListView, 0).performClick();
        DeviceManualListActivity products = DevicePages.open(categories, DeviceManualListActivity.class);
        ArrayList<ManualProductInfoRes> shown = products.getIntent().getParcelableArrayListExtra("extra_manual_device_list");
        assertEquals(2, shown.size());
        assertEquals("Mesh Light", shown.get(0).getName());
        assertTrue(DevicePages.findByText(products.findViewById(R.id.manual_list_toolbar), "选择设备").isShown());

        // a mesh product pairs after the guide of the "ble mesh" strategy
        item(products, R.id.manualListRecyclerView, 0).findViewById(R.id.tvManualAdd).performClick();
        // The guide is started after the strategy lookup has been posted, which this idle runs.
        ShadowLooper.idleMainLooper();
        ManualGuideActivity guide = DevicePages.open(products, ManualGuideActivity.class);
        assertTrue(DevicePages.findByText(guide.findViewById(R.id.manual_guide_toolbar), "配网引导").isShown());
        // The copy text comes from the guide that the mesh strategy picked.
        assertEquals("Switch the light off and on three times.\nIt blinks when it is ready to pair.",
                ((TextView) guide.findViewById(R.id.tvDnCopyWriting)).getText().toString());
        ImageView guideImage = guide.findViewById(R.id.ivDnGuideIcon);
        DevicePages.waitFor(() -> guideImage.getDrawable() != null);
        assertNotNull("the guide image loads", guideImage.getDrawable());
        TextView help = guide.findViewById(R.id.tvHelpTitle);
        assertEquals(View.VISIBLE, help.getVisibility());
        // Next stays disabled until the confirmation box is ticked. Unticking disables it again,
        // so the listener follows both directions.
        assertFalse(guide.copyWritingBtn.isEnabled());
        ((CheckBox) guide.findViewById(R.id.ckAlertFinish)).setChecked(true);
        assertTrue(guide.copyWritingBtn.isEnabled());
        // unticked again, next is off again
        ((CheckBox) guide.findViewById(R.id.ckAlertFinish)).setChecked(false);
        assertFalse(guide.copyWritingBtn.isEnabled());
        ((CheckBox) guide.findViewById(R.id.ckAlertFinish)).setChecked(true);

        // The help dialog is shown by a fragment transaction that commits later, so
        // executePendingTransactions is needed before the lookup by tag.
        help.performClick();
        guide.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(guide.getSupportFragmentManager().findFragmentByTag("guide_help_dialog"));
        ShadowLooper.idleMainLooper();
        View helpIcon = ((DialogFragment) guide.getSupportFragmentManager().findFragmentByTag("guide_help_dialog")).requireView().findViewById(R.id.ivGuideHelpIcon);
        // The help icon must start inside its parent's height, so the close view above it does not
        // push the image out of view.
        assertTrue("the close view leaves room for the help image", helpIcon.getTop() < ((View) helpIcon.getParent()).getHeight());
        DevicePages.waitFor(() -> ((ImageView) helpIcon).getDrawable() != null);
        assertNotNull("the help image loads", ((ImageView) helpIcon).getDrawable());
        View close = ((View) helpIcon.getParent()).findViewById(R.id.ivGuideHelpClose);
        assertTrue("the close view shows an icon", close instanceof ImageView && ((ImageView) close).getDrawable() != null);
        // Closing dismisses the dialog and removes its fragment, so the tag lookup then returns
        // null.
        close.performClick();
        guide.getSupportFragmentManager().executePendingTransactions();
        assertNull(guide.getSupportFragmentManager().findFragmentByTag("guide_help_dialog"));

        assertTrue("next is on the page", guide.copyWritingBtn.getBottom() <= ((View) guide.copyWritingBtn.getParent()).getHeight());
        // next: the adding page provisions a mesh light of the product in range and binds it
        guide.copyWritingBtn.performClick();
        // The adding page finishes itself on success. Its status text is the assertion message, so
        // a failure shows the step where adding stopped.
        DeviceAddingActivity adding = DevicePages.open(guide, DeviceAddingActivity.class);
        DevicePages.waitFor(adding::isFinishing);
        assertTrue(adding.mTvAddingStatus.getText().toString(), adding.isFinishing());
        // the bound light is a node of the mesh: the app's node list gives it an address
        String iotId = ((JSONObject) JSON.toJSON(Cloud.get().handle("/thing/info/getByMac", "1.0.0",
                Collections.singletonMap("mac", "a0:b1:c2:00:00:03")).getData())).getString("iotId");
        // The iotId comes from the stub cloud's record for the light's MAC. Refreshing the SIG
        // mesh node list reloads the app's nodes, so the unicast address lookup sees the newly
        // bound one.
        TgMeshManager.getInstance().refreshSIGMeshNodeList();
        assertNotNull(MeshDeviceInfoManager.getInstance().getUnicastAddress(iotId));
    }

    @Test
    public void withNoNetworkTheCategoriesComeFromTheCacheElseTheToastSaysWhy() throws Exception {
        // ProductManager is a singleton shared across tests. Clearing its subscribe field and the
        // cached ManualProductDo rows means the page has neither a fetch on record nor a cache.
        ProductManager.getInstance().subscribe = null;
        LitePal.deleteAll(ManualProductDo.class);
        // Offline with an empty cache, the page has nothing to show, and its toast gives the
        // network error.
        DevicePages.network(NetworkInfo.State.DISCONNECTED);
        Robolectric.buildActivity(DeviceManualActivity.class).setup();
        ShadowLooper.idleMainLooper();
        assertEquals("网络异常，请检查网络连接", ShadowToast.getTextOfLatestToast());
        // cached while online, the catalogue shows offline
        DevicePages.network(NetworkInfo.State.CONNECTED);
        // The products are fetched while online, and the test waits until LitePal holds rows
        // before going offline again.
        ProductManager.getInstance().fetchAllProductFromRemote(0);
        DevicePages.waitFor(() -> LitePal.count(ManualProductDo.class) > 0);
        DevicePages.network(NetworkInfo.State.DISCONNECTED);
        DeviceManualActivity categories = Robolectric.buildActivity(DeviceManualActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Built offline from the cache, the page shows the same three roots as online.
        assertEquals(3, categories.mRootCategoryAdapter.mCategories.size());
    }

    @Test
    public void aWifiProductOpensProvisioningAndOneWithoutAGuideStaysOnTheList() throws Exception {
        // The product carries only a product key. Each case below changes that key on the same
        // object and calls onProductClick directly instead of tapping a row.
        ManualProductInfoRes socket = new ManualProductInfoRes();
        socket.setProductKey("a1SmartSocket");
        ArrayList<ManualProductInfoRes> list = new ArrayList<>();
        list.add(socket);
        DeviceManualListActivity products = Robolectric.buildActivity(DeviceManualListActivity.class,
                new Intent().putParcelableArrayListExtra("extra_manual_device_list", list)).setup().get();
        products.onProductClick(socket);
        ShadowLooper.idleMainLooper();
        // For this key the stub cloud returns no pairing strategy: the page toasts and starts
        // nothing.
        assertEquals("未拉取到该设备的配网策略, 请稍后重试", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(products).getNextStartedActivity());

        // an unknown product: the cloud's error reaches the user
        socket.setProductKey("nosuchproduct");
        products.onProductClick(socket);
        ShadowLooper.idleMainLooper();
        assertNull(Shadows.shadowOf(products).getNextStartedActivity());
        // An unknown key gets the cloud's error toast instead of the missing-strategy text, and
        // still starts nothing.
        assertFalse("未拉取到该设备的配网策略, 请稍后重试".equals(ShadowToast.getTextOfLatestToast()));

        // a Wi-Fi product pairs from the provisioning page, which asks for the Wi-Fi first
        socket.setProductKey("a1WifiPlug");
        products.onProductClick(socket);
        // DevicePages.next returns the intent of the next started activity, here the provisioning
        // page.
        assertEquals(DeviceAddProvisionActivity.class.getName(), DevicePages.next(products).getComponent().getClassName());
    }

    @Test
    public void guideWithoutHelpImageHidesHelp() {
        // An empty copy text falls back to the page's default text. A guide with no help image
        // hides the help title.
        GuideInfo info = new GuideInfo();
        info.setDnCopywriting("");
        ManualGuideActivity guide = Robolectric.buildActivity(ManualGuideActivity.class,
                new Intent().putExtra("extra_guide", info)).setup().get();
        assertEquals("使设备进入配网模式", ((TextView) guide.findViewById(R.id.tvDnCopyWriting)).getText().toString());
        assertEquals(View.GONE, guide.findViewById(R.id.tvHelpTitle).getVisibility());
        assertEquals("我已完成以上操作", ((TextView) guide.findViewById(R.id.tvAlertMessage)).getText().toString());
        assertEquals("下一步", guide.copyWritingBtn.getText().toString());
    }
}
