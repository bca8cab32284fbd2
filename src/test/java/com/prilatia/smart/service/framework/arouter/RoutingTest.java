package com.prilatia.smart.service.framework.arouter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.service.DegradeService;
import com.alibaba.android.arouter.facade.service.PathReplaceService;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.launcher.ARouter;
import com.prilatia.smart.service.android.SplashActivity;
import com.prilatia.smart.service.framework.AppContext;
import com.prilatia.smart.service.framework.RouterConstant;
import com.prilatia.smart.service.framework.init.ARouterInitJob;
import com.prilatia.smart.service.framework.service.ConfigCenterService;
import com.prilatia.smart.service.framework.utils.ConfigCenterUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.HashMap;
import java.util.Map;

/**
 * Routing after the ARouter init job: the pages and services the code declares with @Route are
 * found, extras travel with the page, lost routes go to the callback, and the project's
 * services are the ones the router hands out.
 */
@RunWith(RobolectricTestRunner.class)
public class RoutingTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        LitePal.initialize(app);
        new ARouterInitJob().execute("main");
    }

    @Test
    public void aRoutedPageStartsWithTheExtras() {
        ARouter.getInstance().build(RouterConstant.PAGE_SPLASH)
                .withString("extra_url", "/page/mine/about")
                .withInt("extra_index", 2)
                .navigation(app);
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("/page/mine/about", started.getStringExtra("extra_url"));
        assertEquals(2, started.getIntExtra("extra_index", -1));
        // From the application context the page needs a task of its own.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void anUnknownPathIsLostAndStartsNothing() {
        final Postcard[] lost = new Postcard[1];
        ARouter.getInstance().build("/no/such/page").navigation(app, new DefaultNavCallback("test") {
            @Override
            public void onLost(Postcard postcard) {
                lost[0] = postcard;
            }
        });
        assertNotNull(lost[0]);
        assertEquals("/no/such/page", lost[0].getPath());
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
        // Without a callback the project's degrade service takes it; nothing starts either.
        assertNull(ARouter.getInstance().build("/no/such/page").navigation(app));
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theProjectsServicesAreJoined() {
        assertTrue(ARouter.getInstance().navigation(DegradeService.class) instanceof DegradeServiceImpl);
        assertTrue(ARouter.getInstance().navigation(PathReplaceService.class) instanceof PathReplaceServiceImpl);
        assertTrue(ARouter.getInstance().navigation(ConfigCenterService.class) instanceof ConfigCenterServiceImpl);

        SerializationService json = ARouter.getInstance().navigation(SerializationService.class);
        assertTrue(json instanceof JsonServiceImpl);
        Map<String, Object> object = new HashMap<>();
        object.put("homeId", "h1");
        object.put("count", 3);
        Map<?, ?> back = json.json2Object(json.object2Json(object), Map.class);
        assertEquals("h1", back.get("homeId"));
        assertEquals(3, back.get("count"));

        // A provider is made once.
        assertTrue(ARouter.getInstance().navigation(SerializationService.class) == json);
        // The config center answers the caller's default for a switch nobody set.
        assertTrue(ConfigCenterUtils.getBoolean("enable_shopping_module", true));
        assertEquals("ble config", ConfigCenterUtils.getConfig("config_guide_strategy", "ble config"));
    }
}
