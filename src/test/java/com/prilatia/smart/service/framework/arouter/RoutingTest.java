/*
 * Checks that after the ARouter init job runs, the router hands out the project's own
 * implementations for its service interfaces. It also checks that the JSON serialization service
 * round-trips a map. setUp prepares AppContext and LitePal first and runs the job last.
 */
package com.prilatia.smart.service.framework.arouter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.android.arouter.facade.service.DegradeService;
import com.alibaba.android.arouter.facade.service.PathReplaceService;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.launcher.ARouter;
import com.prilatia.smart.service.framework.AppContext;
import com.prilatia.smart.service.framework.init.ARouterInitJob;
import com.prilatia.smart.service.framework.service.ConfigCenterService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * Routing after the ARouter init job: the project's services declared with @Route are the ones
 * the router hands out (routed pages are checked from the launcher and the main screen).
 */
@RunWith(RobolectricTestRunner.class)
public class RoutingTest {
    private Application app;

    @Before
    public void setUp() {
        // The app context and LitePal are set up before the init job runs, since that job is the
        // last step of setUp.
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        LitePal.initialize(app);
        new ARouterInitJob().execute("main");
    }

    @Test
    public void theProjectsServicesAreJoined() {
        // Each navigation by interface returns whichever implementation the router registered, and
        // instanceof checks that it is the project's class.
        assertTrue(ARouter.getInstance().navigation(DegradeService.class) instanceof DegradeServiceImpl);
        assertTrue(ARouter.getInstance().navigation(PathReplaceService.class) instanceof PathReplaceServiceImpl);
        assertTrue(ARouter.getInstance().navigation(ConfigCenterService.class) instanceof ConfigCenterServiceImpl);

        SerializationService json = ARouter.getInstance().navigation(SerializationService.class);
        assertTrue(json instanceof JsonServiceImpl);
        Map<String, Object> object = new HashMap<>();
        object.put("homeId", "h1");
        object.put("count", 3);
        // The map goes to a JSON string and back. "count" returns as the integer 3, so it equals
        // the boxed 3 it is compared with, and "homeId" returns as "h1".
        Map<?, ?> back = json.json2Object(json.object2Json(object), Map.class);
        assertEquals("h1", back.get("homeId"));
        assertEquals(3, back.get("count"));
    }
}
