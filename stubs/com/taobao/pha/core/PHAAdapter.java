// Stand-in for the PHA SDK's PHAAdapter: the handlers the app plugs into the container.
package com.taobao.pha.core;

import com.taobao.pha.core.monitor.IMonitorHandler;
import com.taobao.pha.core.network.INetworkHandler;
import com.taobao.pha.core.phacontainer.IDataPrefetchFactory;
import com.taobao.pha.core.tabcontainer.IDowngradeHandler;
import com.taobao.pha.core.ui.view.IPreRenderWebViewHandler;
import com.taobao.pha.core.ui.view.IWebViewFactory;

import java.util.Map;

public class PHAAdapter {
    Map<String, String> environmentOptions;
    IWebViewFactory webViewFactory;
    IPreRenderWebViewHandler preRenderWebViewHandler;
    IDataPrefetchFactory dataPrefetchFactory;
    IMonitorHandler monitorHandler;
    INetworkHandler networkHandler;
    ILogHandler logHandler;
    IUserTrackHandler userTrack;
    IDowngradeHandler downgradeHandler;

    public Map<String, String> getEnvironmentOptions() {
        return environmentOptions;
    }

    public IWebViewFactory getWebViewFactory() {
        return webViewFactory;
    }

    public IPreRenderWebViewHandler getPreRenderWebViewHandler() {
        return preRenderWebViewHandler;
    }

    public IMonitorHandler getMonitorHandler() {
        return monitorHandler;
    }

    public INetworkHandler getNetworkHandler() {
        return networkHandler;
    }

    public ILogHandler getLogHandler() {
        return logHandler;
    }

    public IDowngradeHandler getDowngradeHandler() {
        return downgradeHandler;
    }

    public static class Builder {
        private final PHAAdapter adapter = new PHAAdapter();

        public Builder setPHAEnvironmentOptions(Map<String, String> options) {
            adapter.environmentOptions = options;
            return this;
        }

        public Builder setWebViewFactory(IWebViewFactory factory) {
            adapter.webViewFactory = factory;
            return this;
        }

        public Builder setPreRenderWebViewHandler(IPreRenderWebViewHandler handler) {
            adapter.preRenderWebViewHandler = handler;
            return this;
        }

        public Builder setDataPrefetchFactory(IDataPrefetchFactory factory) {
            adapter.dataPrefetchFactory = factory;
            return this;
        }

        public Builder setMonitorHandler(IMonitorHandler handler) {
            adapter.monitorHandler = handler;
            return this;
        }

        public Builder setNetworkHandler(INetworkHandler handler) {
            adapter.networkHandler = handler;
            return this;
        }

        public Builder setLogHandler(ILogHandler handler) {
            adapter.logHandler = handler;
            return this;
        }

        public Builder setUserTrack(IUserTrackHandler handler) {
            adapter.userTrack = handler;
            return this;
        }

        public Builder setDowngradeHandler(IDowngradeHandler handler) {
            adapter.downgradeHandler = handler;
            return this;
        }

        public PHAAdapter build() {
            return adapter;
        }
    }
}
