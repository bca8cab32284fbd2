/*
 * The constructor registers the PHA performance stat schema, and a failure there is printed rather
 * than thrown, so building the handler never fails. The alarm methods serialize their JSON
 * arguments into the monitor point string. The measure and stage reports drop null input and
 * swallow any error thrown while committing, so a monitoring problem never reaches the caller.
 */
package com.prilatia.smart.service.framework.browser.pha;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.taobao.monitor.procedure.IProcedure;
import com.taobao.monitor.procedure.ProcedureManagerProxy;
import com.taobao.pha.core.monitor.IMonitorHandler;

import java.util.Map;

/**
 * 使用 com.alibaba.mtl 上报PHA的性能数据，
 *  reportStage 使用 Apm 的方法上报
 */
public class PhaMonitorHandler implements IMonitorHandler {

    public PhaMonitorHandler() {
        try {
            // Registering in the constructor means the schema exists as soon as PhaInitializer
            // hands this handler to the SDK.
            initAppMonitor();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @Deprecated
    public void reportAlarmSuccess(String bizType, String scenario, String monitorPoint) {
        AppMonitor.Alarm.commitSuccess(bizType, scenario, monitorPoint);
    }

    @Override
    public void reportAlarmSuccess(String bizType, String scenario, JSONObject arg) {
        // The JSON argument is serialized and sent where the deprecated overload takes a monitor
        // point.
        AppMonitor.Alarm.commitSuccess(bizType, scenario, arg.toJSONString());
    }

    @Override
    @Deprecated
    public void reportAlarmFail(String bizType, String scenario, String monitorPoint, String errorCode, String errorMsg) {
        AppMonitor.Alarm.commitFail(bizType, scenario, monitorPoint, errorCode, errorMsg);
    }

    @Override
    public void reportAlarmFail(String bizType, String scenario, @NonNull JSONObject arg, String errorCode, String errorMsg) {
        AppMonitor.Alarm.commitFail(bizType, scenario, arg.toJSONString(), errorCode, errorMsg);
    }

    @Override
    public void reportCount(String bizType, String scenario, String monitorPoint, double value) {
        AppMonitor.Counter.commit(bizType, scenario, monitorPoint, value);
    }

    @Override
    public void reportMeasure(String bizType, String scenario, Map<String, String> dimensions, Map<String, Double> metrics) {
        try {
            // Both maps are required, and a null one drops the report. Any exception from building
            // or committing the value sets is ignored.
            if (null == dimensions || null == metrics) {
                return;
            }
            AppMonitor.Stat.commit(bizType, scenario, DimensionValueSet.fromStringMap(dimensions), MeasureValueSet.create(metrics));
        } catch (Throwable e) {
        }
    }

    @Override
    public void reportStage(String stage, Map<String, Object> entities, long time, Fragment fragment) {
        try {
            // A zero time or a null entity map drops the stage. Otherwise the fragment's procedure
            // is used when a fragment is given, and the current activity's procedure when it is
            // not.
            if (0 == time || null == entities) {
                return;
            }

            IProcedure procedure = null;
            if (null != fragment) {
                procedure = ProcedureManagerProxy.PROXY.getFragmentProcedure(fragment);
            } else {
                procedure = ProcedureManagerProxy.PROXY.getCurrentActivityProcedure();
            }
            // A missing or no-longer-alive procedure gets neither properties nor a stage.
            if (null == procedure || !procedure.isAlive()) {
                return;
            }

            for (Map.Entry<String, Object> entity : entities.entrySet()) {
                String key = entity.getKey();
                // Entries are checked one by one. For example, {url: x, "": y, a: null} adds only
                // url as a property before the stage is recorded at the given time.
                if (TextUtils.isEmpty(key)) {
                    continue;
                }

                Object value = entity.getValue();
                if (value == null) {
                    continue;
                }
                procedure.addProperty(key, value);
            }

            procedure.stage(stage, time);
        } catch (Throwable e) {
        }
    }

    /**
     * Declares the PHA/performance stat: nine dimensions, and status as its single measure.
     */
    public final void initAppMonitor() {
        DimensionSet dimensionSet = DimensionSet.create();
        dimensionSet.addDimension("manifestUrl");
        dimensionSet.addDimension("preloadUrl");
        dimensionSet.addDimension("currentPageUrl");
        dimensionSet.addDimension("isPreloadHit");
        dimensionSet.addDimension("errorCode");
        dimensionSet.addDimension("errorMsg");
        dimensionSet.addDimension("isManifest");
        dimensionSet.addDimension("isFragment");
        dimensionSet.addDimension("values");


        MeasureSet measureSet = MeasureSet.create();
        measureSet.addMeasure("status");
        AppMonitor.register("PHA", "performance", measureSet, dimensionSet);
    }
}
