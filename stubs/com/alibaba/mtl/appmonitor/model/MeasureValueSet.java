// Stand-in for AppMonitor's MeasureValueSet: one record's measured values.
package com.alibaba.mtl.appmonitor.model;

import java.util.HashMap;
import java.util.Map;

public class MeasureValueSet {
    public final Map<String, Double> values = new HashMap<>();

    public static MeasureValueSet create(Map<String, Double> map) {
        MeasureValueSet set = new MeasureValueSet();
        if (map != null) set.values.putAll(map);
        return set;
    }
}
