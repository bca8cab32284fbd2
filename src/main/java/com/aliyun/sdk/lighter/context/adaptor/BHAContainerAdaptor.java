/*
 * Pairs a web view factory with a title bar handler; the private constructor leaves the nested
 * Builder as the only way to create one.
 */
package com.aliyun.sdk.lighter.context.adaptor;

import com.aliyun.sdk.lighter.protocol.IBHATitleBarHandler;
import com.aliyun.sdk.lighter.protocol.IBHAWebViewFactory;

public class BHAContainerAdaptor {
    public IBHAWebViewFactory mWebViewFactory;
    public IBHATitleBarHandler mTitleBarHandler;

    private BHAContainerAdaptor() {
    }

    public IBHATitleBarHandler getTitleBarHandler() {
        return mTitleBarHandler;
    }

    public IBHAWebViewFactory getWebViewFactory() {
        return mWebViewFactory;
    }

    public static class Builder {

        public BHAContainerAdaptor mAdapter;

        public Builder() {
            mAdapter = new BHAContainerAdaptor();
        }

        public Builder setTitleBar(IBHATitleBarHandler title) {
            mAdapter.mTitleBarHandler = title;
            return this;
        }

        public Builder setWebViewFactory(IBHAWebViewFactory factory) {
            mAdapter.mWebViewFactory = factory;
            return this;
        }

        /**
         * Hands back the builder's single instance, not a copy, so later setter calls on the
         * builder still change it.
         */
        public BHAContainerAdaptor build() {
            return mAdapter;
        }
    }
}
