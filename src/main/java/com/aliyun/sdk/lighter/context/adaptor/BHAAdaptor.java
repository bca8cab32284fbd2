/*
 * Collects the host's pluggable handlers for the SDK in one BHAAdaptor object: monitor, logging,
 * config, network, package resources, image loading, toasts, container handling, environment
 * options and an assets handler class. A nested Builder fills most fields, and build() hands back
 * the object it filled. The package resource handler, the container handler and the container
 * config adaptor have no Builder setter, so they are set afterwards through
 * setPackageResourceHandler, setTabContainerHandler and setContainerConfigAdaptor. Every field is
 * public, so the getters and setters are only one way in, and any field that is never set stays
 * null.
 */
package com.aliyun.sdk.lighter.context.adaptor;

import com.aliyun.sdk.lighter.protocol.IBHAConfig;
import com.aliyun.sdk.lighter.protocol.IBHAImageLoader;
import com.aliyun.sdk.lighter.protocol.IBHALogHandler;
import com.aliyun.sdk.lighter.protocol.IBHALoggerHandler;
import com.aliyun.sdk.lighter.protocol.IBHAMonitor;
import com.aliyun.sdk.lighter.protocol.IBHANetworkHandler;
import com.aliyun.sdk.lighter.protocol.IBHAPackageResourceHandler;
import com.aliyun.sdk.lighter.protocol.IBHAToastUtils;
import com.aliyun.sdk.lighter.runtime.IBHAContainerHandler;

import java.util.Map;

/**
 * Has the implicit public no-argument constructor, so unlike the container adaptors it can also be
 * created outside its Builder.
 */
public class BHAAdaptor {

    public IBHAMonitor mMonitor;
    public BHAContainerAdaptor mContainerAdaptor;
    public BHAPrefetchDataAdaptor mPrefetchDataAdapter;
    public IBHALogHandler mLogHandler;
    public IBHAConfig mConfigHandler;
    public BHAContainerConfigAdaptor mContainerConfigAdaptor;
    public IBHANetworkHandler mNetworkHandler;
    public Map<String, String> mEnvOptions;
    public IBHAPackageResourceHandler mPackageResourceHandler;
    public IBHAImageLoader mImageLoader;
    public IBHAToastUtils mToastUtils;

    public IBHAContainerHandler mContainerHandler;

    public IBHALoggerHandler mLoggerHandler;

    /**
     * Held as a Class object rather than an instance; nothing in this class instantiates it.
     */
    public Class mAssetsHandlerClazz;

    public IBHAMonitor getMonitor() {
        return mMonitor;
    }

    public Map<String, String> getEnvOptions() {
        return mEnvOptions;
    }

    public IBHAImageLoader getImageLoader() {
        return mImageLoader;
    }

    public IBHALogHandler getLogHandler() {
        return mLogHandler;
    }

    public IBHALoggerHandler getLoggerHandler() {
        return mLoggerHandler;
    }

    public BHAPrefetchDataAdaptor getPrefetchDataAdapter() {
        return mPrefetchDataAdapter;
    }

    public IBHAToastUtils getToastUtils() {
        return mToastUtils;
    }

    public void setToastUtils(IBHAToastUtils toastUtils) {
        this.mToastUtils = toastUtils;
    }

    /**
     * Returns the same field that Builder.setConfigHandler writes.
     */
    public IBHAConfig getConfigHanlder() {
        return mConfigHandler;
    }

    public void setConfigHanlder(IBHAConfig mConfigHandler) {
        this.mConfigHandler = mConfigHandler;
    }

    public BHAContainerAdaptor getContainerAdaptor() {
        return mContainerAdaptor;
    }

    public IBHAPackageResourceHandler getPackageResourceHandler() {
        return mPackageResourceHandler;
    }

    public IBHANetworkHandler getNetworkHandler() {
        return mNetworkHandler;
    }

    public void setPackageResourceHandler(IBHAPackageResourceHandler handler) {
        this.mPackageResourceHandler = handler;
    }

    public BHAContainerConfigAdaptor getContainerConfigAdaptor() {
        return mContainerConfigAdaptor;
    }

    public void setContainerConfigAdaptor(BHAContainerConfigAdaptor mContainerConfigAdaptor) {
        this.mContainerConfigAdaptor = mContainerConfigAdaptor;
    }

    /**
     * The only way to set mContainerHandler, since the Builder has no setter for it.
     */
    public void setTabContainerHandler (IBHAContainerHandler containerHandler) {
        mContainerHandler = containerHandler;
    }

    public IBHAContainerHandler getContainerHandler() {
        return mContainerHandler;
    }

    public Class getAssetsHandlerClazz() {
        return mAssetsHandlerClazz;
    }


    /**
     * Each setter writes straight into the one BHAAdaptor created in the constructor and returns
     * the builder for chaining.
     */
    public static class Builder {
        public BHAAdaptor mAdapter;

        public Builder() {
            mAdapter = new BHAAdaptor();
        }

        public Builder setMonitorHandler(IBHAMonitor monitor) {

            mAdapter.mMonitor = monitor;
            return this;
        }

        public Builder setConfigHandler(IBHAConfig config) {
            mAdapter.mConfigHandler = config;
            return this;
        }

        public Builder setContainerAdapter(BHAContainerAdaptor adaptor) {
            mAdapter.mContainerAdaptor = adaptor;
            return this;
        }

        public Builder setPrefetchDataAdapter(BHAPrefetchDataAdaptor adaptor) {
            mAdapter.mPrefetchDataAdapter = adaptor;
            return this;
        }

        /**
         * Stores the map reference as given, so later changes to the caller's map show through
         * getEnvOptions.
         */
        public Builder setBHAEnvironmentOptions(Map<String, String> options) {
            mAdapter.mEnvOptions= options;
            return this;
        }

        public Builder setLogHandler(IBHALogHandler logHandler) {
            mAdapter.mLogHandler = logHandler;
            return this;
        }

        public Builder setImageLoader(IBHAImageLoader imageLoader) {
            mAdapter.mImageLoader = imageLoader;
            return this;
        }

        public Builder setAssetsHandler(Class clazz) {
            mAdapter.mAssetsHandlerClazz = clazz;
            return this;
        }

        public Builder setBHALoggerHandler(IBHALoggerHandler loggerHandler) {
            mAdapter.mLoggerHandler = loggerHandler;
            return this;

        }

        public Builder setNetworkHandler(IBHANetworkHandler networkHandler) {
            mAdapter.mNetworkHandler = networkHandler;
            return this;
        }

        public Builder setToastUtils(IBHAToastUtils utils) {
            mAdapter.mToastUtils = utils;
            return this;
        }

        /**
         * Returns that same instance rather than a copy, so repeated build() calls return one
         * object and later builder setters still change it.
         */
        public BHAAdaptor build() {
            return mAdapter;
        }
    }
}
