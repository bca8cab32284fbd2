// Stand-in for the PHA SDK's MonitorController: reports a PHA app's stages to the monitor handler.
package com.taobao.pha.core.controller;

import com.taobao.pha.core.PHASDK;
import com.taobao.pha.core.monitor.IMonitorHandler;

import java.util.HashMap;
import java.util.Map;

public class MonitorController {
    public void reportPrerenderPerformance(long pageStart, long startLoad, long pageFinished, String url) {
        IMonitorHandler handler = PHASDK.adapter() == null ? null : PHASDK.adapter().getMonitorHandler();
        if (handler == null) {
            return;
        }
        Map<String, String> dimensions = new HashMap<>();
        dimensions.put("currentPageUrl", url);
        dimensions.put("isPreloadHit", "true");
        Map<String, Double> metrics = new HashMap<>();
        metrics.put("status", (double) (pageFinished - startLoad));
        handler.reportMeasure("PHA", "performance", dimensions, metrics);
    }
}
