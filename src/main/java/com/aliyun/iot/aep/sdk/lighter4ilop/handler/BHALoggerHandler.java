/*
 * Receives the runtime's monitoring reports (alarms, alarm success and failure, counts, measures
 * and stage timings), but every method body is empty, so all of them are dropped. Any reporting
 * has to be added inside these methods; the parameter names carry no meaning of their own.
 */
package com.aliyun.iot.aep.sdk.lighter4ilop.handler;

import com.aliyun.sdk.lighter.protocol.IBHALoggerHandler;

import java.util.Map;

/**
 * @brief 自定义监控系统
 */
public class BHALoggerHandler implements IBHALoggerHandler {
    @Override
    public void reportAlarm(int i, String s, String s1) {
        //自定义Alarm上报
    }

    @Override
    public void reportAlarmFail(String s, String s1, String s2, String s3, String s4) {
        //自定义Alarm失败上报
    }

    @Override
    public void reportAlarmSuccess(String s, String s1, String s2) {
        //自定义Alarm成功上报
    }

    @Override
    public void reportCount(int i, String s, String s1, String s2, double v) {
        //自定义Count上报
    }

    @Override
    public void reportMeasure(int i, String s, Map<String, String> map, Map<String, Double> map1) {
        //自定义Measure上报
    }

    @Override
    public void reportStage(String s, Map<String, Object> map, long l) {
        //自定义Stage上报
    }
}
