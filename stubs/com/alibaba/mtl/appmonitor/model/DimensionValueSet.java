// Stand-in for AppMonitor's DimensionValueSet: one record's dimension values.
package com.alibaba.mtl.appmonitor.model;

import java.util.HashMap;
import java.util.Map;

public class DimensionValueSet {
    public final Map<String, String> values = new HashMap<>();

    public static DimensionValueSet fromStringMap(Map<String, String> map) {
        DimensionValueSet set = new DimensionValueSet();
        if (map != null) set.values.putAll(map);
        return set;
    }
}
