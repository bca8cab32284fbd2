/*
 * Wraps one container config object; the private constructor means instances come only from the
 * nested Builder, whose build() returns the same instance each time.
 */
package com.aliyun.sdk.lighter.context.adaptor;

import com.aliyun.sdk.lighter.protocol.IBHAContainerConfig;

public class BHAContainerConfigAdaptor {
    public IBHAContainerConfig mConfig;

    private BHAContainerConfigAdaptor() {

    }

    public IBHAContainerConfig getConfig() {
        return mConfig;
    }

    public static class Builder {
        public BHAContainerConfigAdaptor mAdapter;

        public Builder() {
            mAdapter = new BHAContainerConfigAdaptor();
        }

        public Builder setConfig(IBHAContainerConfig config) {
            mAdapter.mConfig = config;
            return this;
        }

        public BHAContainerConfigAdaptor build() {
            return mAdapter;
        }
    }
}
