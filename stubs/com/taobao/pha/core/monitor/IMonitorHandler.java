// Stand-in for the PHA SDK's IMonitorHandler (container statistics).
package com.taobao.pha.core.monitor;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public interface IMonitorHandler {
    void reportAlarmSuccess(String bizType, String scenario, String monitorPoint);

    void reportAlarmSuccess(String bizType, String scenario, JSONObject arg);

    void reportAlarmFail(String bizType, String scenario, String monitorPoint, String errorCode, String errorMsg);

    void reportAlarmFail(String bizType, String scenario, JSONObject arg, String errorCode, String errorMsg);

    void reportCount(String bizType, String scenario, String monitorPoint, double value);

    void reportMeasure(String bizType, String scenario, Map<String, String> dimensions, Map<String, Double> metrics);

    void reportStage(String stage, Map<String, Object> entities, long time, Fragment fragment);
}
