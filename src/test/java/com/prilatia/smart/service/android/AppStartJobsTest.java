/*
 * Checks in one test what the application's start left behind under Robolectric: the global
 * singletons pointing at the application, a working preference store, and the effect of each level
 * of start-up jobs. Several checks navigate and then read the next started activity from the
 * Application's shadow. Each such pair must stay together, or an earlier start would be read
 * instead of the one just made.
 */
package com.prilatia.smart.service.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.android.common.ServiceProxyFactory;
import com.alibaba.android.initscheduler.InitStatus;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.mc.router.RouterBusiness;
import com.aliyun.iot.ilop.page.device.timing.TimingListActivity;
import com.prilatia.smart.service.framework.AppContext;
import com.prilatia.smart.service.framework.RouterConstant;
import com.prilatia.smart.service.framework.service.GlobalServiceProxy;
import com.prilatia.smart.service.framework.service.YHomePreference;
import com.prilatia.smart.service.framework.utils.AppUtils;
import com.taobao.accs.ACCSClient;
import com.taobao.agoo.TaobaoRegister;
import com.taobao.orange.OrangeConfig;
import com.taobao.tao.log.TLogInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The app's start: the Application sets up the app context, the service proxy, LitePal and the
 * activity stack and runs every start-up job once (the launcher, which hands the page it was
 * opened with on and closes, is started in MainActivityTest).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartJobsTest {

    @Test
    public void theApplicationSetsUpAndRunsTheStartJobs() throws Exception {
        // The cast fails if the manifest names a different Application class.
        YHApplication app = (YHApplication) RuntimeEnvironment.getApplication();
        assertSame(app, AApplication.getInstance());
        assertSame(app, AppContext.getApplication());
        assertTrue(ServiceProxyFactory.getProxy() instanceof GlobalServiceProxy);
        assertSame(app, ServiceProxyFactory.getProxy().getApplicationContext());

        // LitePal is ready for the app's own settings.
        YHomePreference.putString("start_test", "on");
        // Writing a value and reading it back shows the store can be used, not only that it was
        // created.
        assertEquals("on", YHomePreference.getString("start_test", ""));

        // Every level ran: security and log first, then config center, then push, then routes.
        assertEquals(InitStatus.INITED, app.initFlow.getStatus(AppUtils.getCurrentProcessName()));
        assertTrue(TLogInitializer.getInstance().isInitialized());
        assertNotNull(OrangeConfig.getInstance().getOConfig());
        // The client is looked up by its "default" tag; a non-null result means the push level
        // created it.
        assertNotNull(ACCSClient.getAccsClient("default"));
        assertEquals(AgooService.class.getName(), TaobaoRegister.getAgooMsgReceiveService());
        ARouterCheck.assertRouted(app, RouterConstant.PAGE_SPLASH, SplashActivity.class);

        // The IoT SDK job set up the router service and registered the device pages' urls.
        assertNotNull(RouterBusiness.getInstance());
        // toUrl returning true means the url matched a registered page. The started intent is read
        // right after, so it is the one this call made.
        assertTrue(Router.getInstance().toUrl(app, "device/timingList"));
        assertEquals(TimingListActivity.class.getName(),
                Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Navigates the path with the application as context, so the page is recorded on the
     * Application's shadow. getNextStartedActivity consumes that intent; if the path starts
     * nothing it returns null, and the check fails with an exception instead of an assertion
     * message.
     */
    static class ARouterCheck {
        static void assertRouted(YHApplication app, String path, Class<?> page) {
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build(path).navigation(app);
            Intent started = Shadows.shadowOf(app).getNextStartedActivity();
            assertEquals(page.getName(), started.getComponent().getClassName());
        }
    }
}
