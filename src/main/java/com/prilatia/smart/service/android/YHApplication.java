/*
 * Application startup. onCreate first sets up process-wide pieces one after another: app context,
 * logging, the service proxy registered with ServiceProxyFactory, LitePal, the activity callbacks
 * and a few SDKs. It then queues the ApplicationHelper start task on AppInitHelper and starts it.
 * Last, it builds the leveled InitFlow and executes it for the current process name. The flow gets
 * a 30 second timeout, and every job is added through one helper with the same fixed arguments
 * under its own name().
 */
package com.prilatia.smart.service.android;

import com.aliyun.alink.linksdk.rhythm.RhythmSDK;
import com.aliyun.iot.aep.sdk.shortcut.external.BoneShortcutHelper;
import com.alibaba.android.alpha.Task;
import com.alibaba.android.common.ServiceProxyFactory;
import com.alibaba.android.initscheduler.InitFlow;
import com.aliyun.iot.appinit.AppInitHelper;
import com.aliyun.iot.base.BaseApplication;
import com.aliyun.iot.ilop.ApplicationHelper;
import com.aliyun.iot.utils.EditionUtil;
import com.aliyun.iot.utils.LogHelper;
import com.prilatia.smart.service.android.iot.IoTSmartInitJob;
import com.prilatia.smart.service.framework.AppContext;
import com.prilatia.smart.service.framework.GlobalActivityLifecycleCallbacks;
import com.prilatia.smart.service.framework.browser.WindVaneInitJob;
import com.prilatia.smart.service.framework.init.ARouterInitJob;
import com.prilatia.smart.service.framework.init.AUSInitJob;
import com.prilatia.smart.service.framework.init.AbsContextJob;
import com.prilatia.smart.service.framework.init.AccsInitJob;
import com.prilatia.smart.service.framework.init.CrashReportInitJob;
import com.prilatia.smart.service.framework.init.MtopInitJob;
import com.prilatia.smart.service.framework.init.OrangeInitJob;
import com.prilatia.smart.service.framework.init.PhaInitJob;
import com.prilatia.smart.service.framework.init.SecurityModuleInitJob;
import com.prilatia.smart.service.framework.init.TLogInitJob;
import com.prilatia.smart.service.framework.init.UTInitJob;
import com.prilatia.smart.service.framework.init.UpdateInitJob;
import com.prilatia.smart.service.framework.login.LoginInitJob;
import com.prilatia.smart.service.framework.service.GlobalServiceProxy;
import com.prilatia.smart.service.framework.utils.AppUtils;

import org.litepal.LitePal;

/**
 * The app: sets up AppContext, the shared service proxy, LitePal and the activity stack, then
 * runs the init jobs level by level (each level waits for its key jobs before the next starts).
 */
public class YHApplication extends BaseApplication {
    /**
     * How long onCreate waits for the leveled jobs, in milliseconds.
     */
    public static final int INIT_TIMEOUT = 30000;

    /**
     * Job levels, in order of what each job needs from the ones before it.
     */
    public static final int LEVEL_BASE = 0;       // security keys, logging, routes
    public static final int LEVEL_NETWORK = 1;    // gateway, config center, crash report, analytics
    public static final int LEVEL_ACCOUNT = 2;    // sign-in (on mtop), push channel (binds the user), upload
    public static final int LEVEL_CONTAINER = 3;  // app update (on upload), web containers, IoT SDKs
    public static final int LEVEL_OTHER = 4;      // push receiver, web plugins, device binding

    public final GlobalActivityLifecycleCallbacks activityLifecycleCallbacks = new GlobalActivityLifecycleCallbacks();
    public InitFlow initFlow;
    public final ApplicationHelper applicationHelper = new ApplicationHelper();

    @Override
    public void onCreate() {
        // super.onCreate runs first, so BaseApplication's own setup is done before anything below
        // uses the application.
        super.onCreate();
        AppContext.init(this);
        LogHelper.init(this);

        // The proxy gets the application context before registration, so any lookup through
        // ServiceProxyFactory finds a proxy that already has it.
        GlobalServiceProxy serviceProxy = new GlobalServiceProxy();
        serviceProxy.setApplicationContext(this);
        ServiceProxyFactory.registerProxy(serviceProxy);

        // LitePal must be initialised before any LitePalSupport row, such as the cached home
        // elements and catalogue products, is saved or queried.
        LitePal.initialize(this);
        // Registering here, before any activity starts, lets the callbacks see every activity from
        // the first one on.
        registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        RhythmSDK.init(this);
        BoneShortcutHelper.getInstance().initialize(this, false);
        // The edition is taken from the build type in a library module's BuildConfig, not from
        // this app's own BuildConfig.
        EditionUtil.setEditionDetermine(com.aliyun.iot.ilop.component.BuildConfig.BUILD_TYPE);

        // The app's helper (log upload, BLE engine, plugin pages) is the start project of AppInitHelper.
        AppInitHelper.getProjectBuilder().add(new Task(ApplicationHelper.class.getSimpleName()) {
            @Override
            public void run() {
                applicationHelper.onCreate(YHApplication.this);
            }
        });
        // start is called after the task is added, so the helper task is part of the project being
        // started.
        AppInitHelper.start(this);

        // The flow is kept in a field rather than a local, so it stays reachable after onCreate
        // returns.
        initFlow = createInitFlow();
        // Application.onCreate runs once in each process of the app, and the process name passed
        // here says which one this run is for.
        initFlow.execute(AppUtils.getCurrentProcessName());
    }

    /**
     * A job's place is set only by the level int passed with it. For example, UpdateInitJob at
     * LEVEL_CONTAINER (3) sits one level after AUSInitJob at LEVEL_ACCOUNT (2), which matches the
     * note on LEVEL_CONTAINER. Moving a job means changing that int.
     */
    public InitFlow createInitFlow() {
        InitFlow flow = new InitFlow();
        flow.setTimeout(INIT_TIMEOUT);
        add(flow, LEVEL_BASE, new SecurityModuleInitJob());
        add(flow, LEVEL_BASE, new TLogInitJob());
        add(flow, LEVEL_BASE, new ARouterInitJob());

        add(flow, LEVEL_NETWORK, new MtopInitJob());
        add(flow, LEVEL_NETWORK, new OrangeInitJob());
        add(flow, LEVEL_NETWORK, new CrashReportInitJob());
        add(flow, LEVEL_NETWORK, new UTInitJob());

        add(flow, LEVEL_ACCOUNT, new LoginInitJob(null));
        add(flow, LEVEL_ACCOUNT, new AccsInitJob());
        add(flow, LEVEL_ACCOUNT, new AUSInitJob());

        // The launcher icon resource is handed to the update job.
        add(flow, LEVEL_CONTAINER, new UpdateInitJob(R.mipmap.ic_launcher));
        add(flow, LEVEL_CONTAINER, new WindVaneInitJob());
        add(flow, LEVEL_CONTAINER, new PhaInitJob());
        add(flow, LEVEL_CONTAINER, new IoTSmartInitJob());

        add(flow, LEVEL_OTHER, new OtherInitJob());
        return flow;
    }

    private static void add(InitFlow flow, int level, AbsContextJob job) {
        // Every job goes in with the same trailing arguments (null, true, 0), so changing them
        // here changes them for all jobs at once.
        flow.addInitJob(level, job.name(), job, null, true, 0);
    }
}
