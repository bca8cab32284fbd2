/*
 * Static map guarded by the class lock. registerProxy always stores under DEFAULT_PROXY, so a
 * later registration replaces an earlier one.
 */
package com.alibaba.android.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the registered service proxies; the one registered under the default name is what
 * getProxy() returns.
 */
public class ServiceProxyFactory {
    public static final String DEFAULT_PROXY = "common_proxy";

    private static final Map<String, ServiceProxy> proxies = new HashMap<>();

    public static synchronized void registerProxy(ServiceProxy proxy) {
        proxies.put(DEFAULT_PROXY, proxy);
    }

    public static synchronized ServiceProxy getProxy() {
        // Returns null until a proxy has been registered.
        return proxies.get(DEFAULT_PROXY);
    }
}
