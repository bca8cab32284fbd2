/*
 * Base Application that publishes the context and the app's info through static getters, and
 * forwards lifecycle callbacks to an optional proxy that subclasses supply. attachBaseContext
 * stores the base context and hands it to UtilsConfig. onCreate then installs the app info from
 * createAppInfo before it creates the proxy, so the proxy and its plugins can already read the
 * info. Subclasses change behaviour by overriding createAppInfo and createApplicationProxy.
 */
package com.alibaba.ailabs.tg.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDexApplication;

import com.alibaba.ailabs.tg.UtilsConfig;

public abstract class AbsApplication extends MultiDexApplication {

    public static final int FLAG_PROCESS_UNKNOWN = 0;

    private static AbsApplicationProxy mApplicationProxy;
    private static IAppInfo mAppInfo;
    @SuppressLint("StaticFieldLeak")
    private static Context mContext;
    /**
     * Fallback info: online environment, not debug, beta or monkey, null commit and version
     * strings, and a fixed ttid.
     */
    private static IAppInfo sDefaultAppInfo = new IAppInfo() {
        @Override
        public boolean isDebug() {
            return false;
        }

        @Override
        public EnvMode getEnv() {
            return EnvMode.ONLINE;
        }

        @Override
        public String getCommitId() {
            return null;
        }

        @Override
        public String getVersionCode() {
            return null;
        }

        @Override
        public String getVersionName() {
            return null;
        }

        @Override
        public String getTtid() {
            return "TMSpirit";
        }

        @Override
        public boolean isMonkey() {
            return false;
        }

        @Override
        public boolean isBeta() {
            return false;
        }
    };

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Holds the base context until onCreate replaces it with the Application itself;
        // UtilsConfig keeps this base context.
        mContext = base;
        UtilsConfig.getInstance().setAppContext(mContext);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;

        // Runs before the proxy is created, so proxy and plugin code that calls getAppInfo or
        // isDebug sees the subclass's info.
        initAppInfo(createAppInfo());

        // A null proxy is allowed, and every forwarding callback and static query checks for it.
        // With no proxy, the process queries report FLAG_PROCESS_UNKNOWN and not-main-process.
        mApplicationProxy = createApplicationProxy();
        if (mApplicationProxy != null) {
            mApplicationProxy.onCreate();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (mApplicationProxy != null) {
            mApplicationProxy.onTerminate();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mApplicationProxy != null) {
            mApplicationProxy.onLowMemory();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (mApplicationProxy != null) {
            mApplicationProxy.onTrimMemory(level);
        }
    }

    /**
     * @param appInfo APP 设置信息
     */
    public void initAppInfo(@NonNull IAppInfo appInfo) {
        mAppInfo = appInfo;
    }

    public IAppInfo createAppInfo() {
        return sDefaultAppInfo;
    }

    public AbsApplicationProxy createApplicationProxy() {
        return null;
    }

    public static int getProcessFlag() {
        return mApplicationProxy != null ? mApplicationProxy.getProcessFlag() : FLAG_PROCESS_UNKNOWN;
    }

    public static boolean isMainProcess() {
        return mApplicationProxy != null && mApplicationProxy.isMainProcess();
    }

    /**
     * The app's info; the default info until an AbsApplication has set its own (the app's
     * Application is not an AbsApplication).
     */
    @NonNull
    public static IAppInfo getAppInfo() {
        return mAppInfo != null ? mAppInfo : sDefaultAppInfo;
    }

    public static Context getAppContext() {
        return mContext;
    }

    /**
     * Before onCreate, these flag getters return false instead of consulting the default info.
     */
    public static boolean isDebug() {
        return mAppInfo != null && mAppInfo.isDebug();
    }

    public static boolean isBeta() {
        return mAppInfo != null && mAppInfo.isBeta();
    }

    public static boolean isMonkey() {
        return mAppInfo != null && mAppInfo.isMonkey();
    }

    public static String getCommitId() {
        // Null or empty values become "". So with the default info, whose commit id is null,
        // callers get an empty string rather than null.
        return mAppInfo != null && !TextUtils.isEmpty(mAppInfo.getCommitId()) ? mAppInfo.getCommitId() : "";
    }

    public static String getVersionCode() {
        return mAppInfo != null && !TextUtils.isEmpty(mAppInfo.getVersionCode()) ? mAppInfo.getVersionCode() : "";
    }

    public static String getVersionName() {
        return mAppInfo != null && !TextUtils.isEmpty(mAppInfo.getVersionName()) ? mAppInfo.getVersionName() : "";
    }
}
