/*
 * Init job for the ACCS connection and agoo push registration. execute clears the system-restart
 * flag, then initAccs maps the app environment to an ACCS mode and starts the client tagged
 * "default". Binding the app and user and registering agoo then run on a pool thread through
 * BindAppRunnable. ACCSLoginInfo gives ACCS the current Login session, and AgooRegisterCallback
 * only logs the result. The "default" tag must match the one that BindAppRunnable and
 * AccsServiceImpl look up.
 */
package com.prilatia.smart.service.framework.init;

import com.taobao.accs.ACCSClient;
import com.taobao.accs.AccsClientConfig;
import com.taobao.accs.AccsException;
import com.taobao.accs.ILoginInfo;
import com.taobao.accs.client.GlobalConfig;
import com.taobao.agoo.IRegister;
import com.taobao.agoo.TaobaoRegister;
import com.taobao.login4android.Login;
import com.prilatia.smart.service.framework.AppContext;
import com.prilatia.smart.service.framework.service.Logger;
import com.prilatia.smart.service.framework.service.ThreadPool;

import mtopsdk.mtop.domain.EnvModeEnum;

/**
 * accs 初始化
 */
public class AccsInitJob extends AbsContextJob {

    public static final String MODULE = "AccsMgr";

    @Override
    public void execute(String processName) {
        GlobalConfig.setSysRestart(false);
        initAccs();
        // Submitted only after initAccs returns, so the "default" client exists when the runnable
        // looks it up. The binding work stays off the calling thread.
        ThreadPool.getInstance().getPool().submit(new BindAppRunnable());
    }

    public final void initAccs() {
        // Mode 0 is the fallback for any environment other than test (2) or prepare (1), so online
        // and unknown values both map to 0.
        int mode = 0;

        if (AppContext.getEnv() == EnvModeEnum.TEST.getEnvMode()) {
            mode = 2;
        } else if (AppContext.getEnv() == EnvModeEnum.PREPARE.getEnvMode()) {
            mode = 1;

        }

        ACCSClient.setEnvironment(AppContext.getApplication(), mode);

        AccsClientConfig.Builder builder = new AccsClientConfig.Builder()
                .setAppKey(AppContext.getAppKey())
                .setConfigEnv(mode) //配置环境
                .setKeepAlive(true)
                .setTag("default");

        // An init failure is only logged. execute still submits BindAppRunnable, and that runnable
        // catches its own lookup errors.
        try {
            ACCSClient.init(AppContext.getApplication(), builder.build());
        } catch (AccsException e) {

            Logger.e(MODULE, "ACCSClient init failed", e);
        }

    }

    @Override
    public String name() {
        return "AccsMgr";
    }

    /**
     * 绑定应用
     */
    public static class BindAppRunnable implements Runnable {

        /**
         * The constructor is private, so only code inside AccsInitJob can create this runnable.
         */
        private BindAppRunnable() {

        }

        @Override
        public void run() {
            long start = System.currentTimeMillis();
            String threadName = Thread.currentThread().getName();

            // Each of the two stages has its own catch of Throwable, so a failure while binding
            // does not stop agoo registration.
            try {
                ACCSClient accsClient = ACCSClient.getAccsClient("default");
                AccsServiceImpl receiverCallback = new AccsServiceImpl();
                accsClient.bindApp(AppContext.getTTID(), receiverCallback);
                accsClient.registerConnectStateListener(receiverCallback);

                //只有在登录后才绑定用户
                if (Login.checkSessionValid()) {
                    accsClient.bindUser(Login.getUserId());
                }
            } catch (Throwable e) {
                Logger.e(MODULE, "bind app failed", e);
            }

            try {
                //注册agoo
                TaobaoRegister.register(AppContext.getApplication(),
                        "default", AppContext.getAppKey(), null,
                        AppContext.getTTID(),
                        new AgooRegisterCallback());
            } catch (Throwable e) {
                Logger.e(MODULE, "register aggo failed", e);
            }

            // Logs the time for both stages together, measured from start, and tags it with the
            // worker thread's name.
            Logger.d("INIT_SCHEDULER", MODULE, threadName + "--- accs bind app & register agoo " +
                    "finish. time cost(ms): " + (System.currentTimeMillis() - start));
        }
    }

    /**
     * Adapter that answers each ILoginInfo query by reading Login at call time. Nothing is cached
     * here, so the values follow the current session.
     */
    public static class ACCSLoginInfo implements ILoginInfo {

        @Override
        public String getSid() {
            return Login.getSid();
        }

        @Override
        public String getUserId() {
            return Login.getUserId();
        }

        @Override
        public String getNick() {
            return Login.getNick();
        }

        @Override
        public String getEcode() {
            return Login.getEcode();
        }

        @Override
        public String getHeadPicLink() {
            return Login.getHeadPicLink();
        }

        @Override
        public String getSsoToken() {
            return Login.getLoginToken();
        }

        @Override
        public boolean getCommentUsed() {
            return Login.getCommentUsed();
        }
    }

    /**
     * Callback passed to TaobaoRegister.register. It only logs the device token or the error code
     * and message, and takes no other action.
     */
    public static class AgooRegisterCallback extends IRegister {
        private static final String TAG = "Agoo";

        @Override
        public void onSuccess(String deviceToken) {
            Logger.d(MODULE, TAG, "Agoo register success. deviceToken = " + deviceToken);
        }

        @Override
        public void onFailure(String errorCode, String errorMsg) {
            Logger.e(MODULE, TAG, "Agoo register failed. errorCode = "
                    + errorCode + ", errorMsg = " + errorMsg);
        }
    }

}
