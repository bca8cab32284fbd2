/*
 * Robolectric tests of the SDK start-up jobs. setUp registers a GlobalServiceProxy for the
 * application. runJobs executes ten jobs in a fixed order, passing each the package name.
 * onlineByDefault checks the state that the app's own start already produced. The other tests
 * first store a gateway environment in YHomePreference under KEY_MTOP_ENV and run the jobs again,
 * then read each SDK's settings. The expected environment numbers are online 0, pre-release 1 and
 * test 2, both for Orange and for ACCS; the uploader keeps the app key in the slot with the same
 * number.
 */
package com.prilatia.smart.service.framework.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.alibaba.android.common.ServiceProxyFactory;
import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.prilatia.smart.service.android.R;
import com.prilatia.smart.service.framework.AppContext;
import com.prilatia.smart.service.framework.login.LoginInitJob;
import com.prilatia.smart.service.framework.service.GlobalServiceProxy;
import com.prilatia.smart.service.framework.service.YHomePreference;
import com.taobao.accs.ACCSClient;
import com.taobao.login4android.constants.LoginEnvType;
import com.taobao.orange.OrangeConfig;
import com.taobao.tao.log.TLogInitializer;
import com.taobao.update.UpdateManager;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.uploader.export.UploaderGlobal;
import com.ut.mini.UTAnalytics;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.intf.Mtop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The SDK start-up jobs (security, log, crash report, analytics, config center, gateway, push,
 * upload, update, sign-in) set their SDKs up for the gateway environment the debug page stored:
 * online unless test or pre-release was chosen (the jobs run again after the choice).
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        LitePal.initialize(app);
        // A proxy bound to the application is registered with ServiceProxyFactory in every test,
        // before any job runs.
        GlobalServiceProxy proxy = new GlobalServiceProxy();
        proxy.setApplicationContext(app);
        ServiceProxyFactory.registerProxy(proxy);
    }

    private void runJobs() {
        for (AbsContextJob job : new AbsContextJob[]{new SecurityModuleInitJob(), new TLogInitJob(),
                new CrashReportInitJob(), new UTInitJob(), new OrangeInitJob(), new MtopInitJob(),
                new AccsInitJob(), new AUSInitJob(), new UpdateInitJob(R.mipmap.ic_launcher),
                new LoginInitJob(null)}) {
            // The environment has to be stored in YHomePreference before this loop, because the
            // jobs read the stored choice when they execute.
            job.execute(app.getPackageName());
        }
    }

    @Test
    public void onlineByDefault() {
        // The app's start ran the jobs.
        String onlineKey = app.getString(R.string.app_key_online);
        assertEquals(onlineKey, AppContext.getAppKey());
        assertTrue(SecurityGuardManager.getInitializer().isInitialized());
        assertTrue(TLogInitializer.getInstance().isInitialized());
        assertTrue(MotuCrashReporter.getInstance().isEnabled());
        // Analytics gets its channel from AppContext.
        assertEquals(AppContext.getChannelId(), UTAnalytics.getInstance().getUTApplication().getUTChannel());
        assertEquals(0, OrangeConfig.getInstance().getOConfig().env);
        assertEquals(onlineKey, OrangeConfig.getInstance().getOConfig().appKey);
        assertEquals(EnvModeEnum.ONLINE, Mtop.instance(app).getMtopConfig().envMode);
        assertEquals(0, ACCSClient.getEnvironment());
        // Uploader slot 0 is the online slot and holds the online app key.
        assertEquals(onlineKey, UploaderGlobal.getElement(0));
        assertEquals(LoginEnvType.ONLINE.getSdkEnvType(), DataProviderFactory.getDataProvider().getEnvType());
        // The update check starts by itself 5 s after the update job.
        assertEquals("tmypFuture_android", UpdateManager.getInstance().getConfig().group);
        // The count is taken first because the app's start may already have scheduled or run
        // checks. Advancing the main looper by 6 s passes the 5 s delay, so exactly one more check
        // runs (for example 0 becomes 1).
        int checks = UpdateManager.getInstance().getCheckCount();
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(checks + 1, UpdateManager.getInstance().getCheckCount());
    }

    @Test
    public void testEnvironment() {
        // The stored value is EnvModeEnum.TEST's own mode number, so the jobs' lookup matches it.
        YHomePreference.putInt(YHomePreference.KEY_MTOP_ENV, EnvModeEnum.TEST.getEnvMode());
        runJobs();
        String testKey = app.getString(R.string.app_key_test);
        assertTrue(AppContext.isDailyEnv());
        assertEquals(testKey, AppContext.getAppKey());
        assertEquals(2, OrangeConfig.getInstance().getOConfig().env);
        assertEquals(EnvModeEnum.TEST, Mtop.instance(app).getMtopConfig().envMode);
        assertEquals(2, ACCSClient.getEnvironment());
        // Slot 2 is the test slot, and it receives the test app key.
        assertEquals(testKey, UploaderGlobal.getElement(2));
        assertEquals(LoginEnvType.DEV.getSdkEnvType(), DataProviderFactory.getDataProvider().getEnvType());
    }

    @Test
    public void preReleaseEnvironmentUploadsWithBothKeys() throws Exception {
        YHomePreference.putInt(YHomePreference.KEY_MTOP_ENV, EnvModeEnum.PREPARE.getEnvMode());
        // the start set the online slot already: only pre-release's own write may fill it here
        UploaderGlobal.putElement(0, null);
        runJobs();
        assertTrue(AppContext.isPreEnv());
        assertEquals(1, OrangeConfig.getInstance().getOConfig().env);
        assertEquals(EnvModeEnum.PREPARE, Mtop.instance(app).getMtopConfig().envMode);
        assertEquals(1, ACCSClient.getEnvironment());
        // In pre-release the online slot receives the online key while slot 1 receives the
        // pre-release key.
        assertEquals(app.getString(R.string.app_key_online), UploaderGlobal.getElement(0));
        assertEquals(app.getString(R.string.app_key_prepare), UploaderGlobal.getElement(1));
        assertEquals(LoginEnvType.PRE.getSdkEnvType(), DataProviderFactory.getDataProvider().getEnvType());
        // Rerunning the push job leaves a client registered under "default".
        assertNotNull(ACCSClient.getAccsClient("default"));
    }
}
