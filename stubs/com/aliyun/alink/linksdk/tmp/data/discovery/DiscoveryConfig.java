// Stand-in for the linksdk thing model's discovery options.
package com.aliyun.alink.linksdk.tmp.data.discovery;

public class DiscoveryConfig {
    public DiscoveryParams discoveryParams;

    public enum DiscoveryStrategy {
        LOW_LATENCY, BALANCED, LOW_POWER
    }

    public static class DiscoveryParams {
        public DiscoveryStrategy discoveryStrategy;
    }
}
