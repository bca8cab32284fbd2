// Stand-in for AppMonitor (performance/alarm monitoring). There is no monitoring server: the
// registered points are kept in memory and committed records are logged.
package com.alibaba.mtl.appmonitor;

import android.util.Log;

import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.HashMap;
import java.util.Map;

public class AppMonitor {
    private static final Map<String, Object[]> registered = new HashMap<>();

    public static synchronized void register(String module, String monitorPoint, MeasureSet measures, DimensionSet dimensions) {
        registered.put(module + "/" + monitorPoint, new Object[]{measures, dimensions});
    }

    static void record(String line) {
        Log.d("AppMonitor", line);
    }

    public static class Alarm {
        public static void commitSuccess(String module, String monitorPoint) {
            record("alarm success " + module + "/" + monitorPoint);
        }

        public static void commitSuccess(String module, String monitorPoint, String arg) {
            record("alarm success " + module + "/" + monitorPoint + " " + arg);
        }

        public static void commitFail(String module, String monitorPoint, String errorCode, String errorMsg) {
            record("alarm fail " + module + "/" + monitorPoint + " " + errorCode + " " + errorMsg);
        }

        public static void commitFail(String module, String monitorPoint, String arg, String errorCode, String errorMsg) {
            record("alarm fail " + module + "/" + monitorPoint + " " + arg + " " + errorCode + " " + errorMsg);
        }
    }

    public static class Counter {
        public static void commit(String module, String monitorPoint, String arg, double value) {
            record("counter " + module + "/" + monitorPoint + " " + arg + " " + value);
        }

        public static void commit(String module, String monitorPoint, double value) {
            record("counter " + module + "/" + monitorPoint + " " + value);
        }
    }

    public static class Stat {
        public static void commit(String module, String monitorPoint, DimensionValueSet dimensions, MeasureValueSet measures) {
            record("stat " + module + "/" + monitorPoint + " " + (dimensions == null ? "{}" : dimensions.values)
                    + " " + (measures == null ? "{}" : measures.values));
        }
    }
}
