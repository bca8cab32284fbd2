/*
 * Holds process-wide SDK state in one singleton: the application context, an adaptor supplying
 * pluggable handlers, a fallback monitor, an init flag and a debug header switch. The handler
 * accessors delegate to the adaptor and return null while none is set, so callers must null-check
 * results. Monitor-based accessors prefer the adaptor's monitor and fall back to the directly held
 * one; setup() separately registers the JS bridge plugin class.
 */
package com.aliyun.sdk.lighter.context;

import android.content.Context;
import android.os.Handler;

import com.aliyun.sdk.lighter.bridge.BHAPluginManager;
import com.aliyun.sdk.lighter.bridge.caller.BHAJSBridgeCall;
import com.aliyun.sdk.lighter.context.adaptor.BHAAdaptor;
import com.aliyun.sdk.lighter.context.adaptor.BHAContainerAdaptor;
import com.aliyun.sdk.lighter.context.adaptor.BHAContainerConfigAdaptor;
import com.aliyun.sdk.lighter.context.adaptor.BHAPrefetchDataAdaptor;
import com.aliyun.sdk.lighter.protocol.IBHAAssetsHandler;
import com.aliyun.sdk.lighter.protocol.IBHAConfig;
import com.aliyun.sdk.lighter.protocol.IBHAContainerConfig;
import com.aliyun.sdk.lighter.protocol.IBHAImageLoader;
import com.aliyun.sdk.lighter.protocol.IBHALogHandler;
import com.aliyun.sdk.lighter.protocol.IBHALoggerHandler;
import com.aliyun.sdk.lighter.protocol.IBHAMonitor;
import com.aliyun.sdk.lighter.protocol.IBHAMonitorHandler;
import com.aliyun.sdk.lighter.protocol.IBHANetworkHandler;
import com.aliyun.sdk.lighter.protocol.IBHAToastUtils;
import com.aliyun.sdk.lighter.runtime.IBHAContainerHandler;

import java.util.concurrent.atomic.AtomicBoolean;

public class BHAGlobal {

    /**
     * Initialization-on-demand holder: the JVM creates INSTANCE once, thread-safely, when this
     * class is first loaded, typically through instance().
     */
    public static final class SingleHolder {
        public static final BHAGlobal INSTANCE = new BHAGlobal();
    }

    public static BHAGlobal instance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * Reported as sdkVersion by BHAEnvironment.
     */
    public static final String BUILD_VERSION = "1.0.0";

    /**
     * Read by BHAEnvironment for the package name and display metrics; stays null until setContext
     * is called.
     */
    public Context mContext;
    public Handler mHandler;
    public BHAAdaptor mAdapter;
    public IBHAMonitor mMonitor;
    /**
     * AtomicBoolean so sets and reads from different threads see the latest value; it only records
     * a flag and does not by itself prevent initialization from running twice.
     */
    public AtomicBoolean mInited = new AtomicBoolean(false);

    // 是否启动Debug Header，默认关闭
    public boolean mEnableDebugHeader = false;

    public Context context() {
        return mContext;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public static void setup() {
        // Static and independent of the adaptor or context, so it can run before either is set.
        BHAPluginManager.registerPlugin("BHAWebViewBridgeCall", BHAJSBridgeCall.class);
    }

    public Handler handler() {
        return mHandler;
    }

    public void setAdapter(BHAAdaptor adapter) {
        mAdapter = adapter;
    }

    public BHAAdaptor adapter() {
        return mAdapter;
    }

    public void setInited(boolean inited) {
        mInited.set(inited);
    }

    public boolean inited() {
        return mInited.get();
    }

    public IBHAMonitor monitor() {
        // The adaptor's monitor wins whenever both an adaptor and its monitor exist; otherwise
        // mMonitor is returned, which may itself be null.
        if (mAdapter != null && mAdapter.getMonitor() != null) {
            return mAdapter.getMonitor();
        }
        return mMonitor;
    }

    public IBHAMonitorHandler resCacheMonitor() {
        // Null when neither the adaptor nor mMonitor supplies a monitor.
        if (monitor() != null) {
            return monitor().getResCacheMonitor();
        }
        return null;
    }

    public IBHAMonitorHandler prefetchDataMonitor() {
        if (monitor() != null) {
            return monitor().getPrefetchDataMonitor();
        }
        return null;
    }

    public IBHAToastUtils toastUtils() {
        if (mAdapter != null) {
            return mAdapter.getToastUtils();
        }
        return null;
    }

    public BHAPrefetchDataAdaptor prefetchDataAdapter() {
        if (mAdapter != null) {
            return mAdapter.getPrefetchDataAdapter();
        }
        return null;
    }

    public IBHAConfig configHandler() {
        if (mAdapter != null) {
            return mAdapter.getConfigHanlder();
        }
        return null;
    }

    public IBHALogHandler logHandler() {
        if (mAdapter != null) {
            return mAdapter.getLogHandler();
        }
        return null;
    }

    public IBHALoggerHandler loggerHandler() {
        if (mAdapter != null) {
            return mAdapter.getLoggerHandler();
        }
        return null;
    }

    public IBHANetworkHandler networkHandler() {
        if (mAdapter != null) {
            return mAdapter.getNetworkHandler();
        }
        return null;
    }

    public BHAContainerAdaptor containerAdapter() {
        if (mAdapter != null) {
            return mAdapter.getContainerAdaptor();
        }
        return null;
    }

    public IBHAImageLoader imageLoader() {
        if (mAdapter != null) {
            return mAdapter.getImageLoader();
        }
        return null;
    }

    public IBHAContainerHandler containerHandler() {
        if (mAdapter != null) {
            return mAdapter.getContainerHandler();
        }
        return null;
    }

    /**
     * The adaptor supplies a class rather than an instance, leaving creation to the caller.
     */
    public Class<IBHAAssetsHandler> assetsHandlerClazz() {
        if (mAdapter != null) {
            return mAdapter.getAssetsHandlerClazz();
        }
        return null;
    }

    public BHAContainerConfigAdaptor containerConfigAdaptor() {
        if (mAdapter != null) {
            return mAdapter.getContainerConfigAdaptor();
        }
        return null;
    }

    public IBHAContainerConfig containerConfig() {
        // Two-step delegation: null if there is no adaptor or the adaptor has no config adaptor.
        if (containerConfigAdaptor() != null) {
            return containerConfigAdaptor().getConfig();
        }
        return null;
    }

}
