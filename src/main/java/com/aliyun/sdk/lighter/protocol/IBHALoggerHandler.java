/*
 * Declares the reporting sink the SDK logs through, plus shared string constants for module,
 * point, dimension and measure names. Fields declared in an interface are implicitly public static
 * final, so every constant here is a compile-time String usable in switch cases. The six report
 * methods differ in payload: reportStage takes a free-form Object map and a separate long
 * timestamp, reportMeasure splits String dimensions from Double measures, and the alarm and count
 * methods take flat strings and numbers.
 */
package com.aliyun.sdk.lighter.protocol;

import java.util.Map;

public interface IBHALoggerHandler {

   /**
    * Module name and the three point names; the point names fit the String point argument of
    * reportMeasure and reportCount.
    */
   public String BHA_LOGGER_MODULE = "BHA";
   public String BHA_LOGGER_MODULE_POINT_LAUNCH = "launch";
   public String BHA_LOGGER_MODULE_POINT_ALARM = "alarm";
   public String BHA_LOGGER_MODULE_POINT_PERFORMANCE = "performance";


   //launch 埋点字段
   public String BHA_LOGGER_DIMENSION_ERROR_CODE = "errorCode";
   public String BHA_LOGGER_DIMENSION_ERROR_MSG = "errorMsg";

   public String BHA_LOGGER_DIMENSION_PAGE_URL = "currentPageUrl";
   public String BHA_LOGGER_DIMENSION_IS_MANIFEST = "isManifest";
   public String BHA_LOGGER_DIMENSION_IS_HIT = "isPreloadHit";
   public String BHA_LOGGER_DIMENSION_MANIFEST_URL = "manifestUrl";
   public String BHA_LOGGER_DIMENSION_PRELOAD_URL = "preloadUrl";

   /**
    * Measure keys; any value routed through the Double measures map keeps integer counts exact
    * only up to 2^53, about 9.0e15.
    */
   public String BHA_LOGGER_MEASURE_STATUS = "status";
   public String BHA_LOGGER_MEASURE_PAGE_CREATE_START = "pageCreateStart";
   public String BHA_LOGGER_MEASURE_PAGE_NAVIGATION_START = "pageNavigationStart";
   public String BHA_LOGGER_MEASURE_PAGE_NAVIGATION_START_UTC = "pageNavigationStartUTC";
   public String BHA_LOGGER_MEASURE_PAGE_RENDER_FINISHED = "pageRenderFinished";

   public String BHA_LOGGER_MEASURE_FIRST_NAV_START = "firstPageNavigationStart";

   public String BHA_LOGGER_MEASURE_CREATE_BHA_WORKER_START = "createBHAWorkerStart";
   public String BHA_LOGGER_MEASURE_CREATE_BHA_WORKER_END = "createBHAWorkerEnd";
   public String BHA_LOGGER_MEASURE_WORKER_DOWNLOAD_START = "workerDownloadStart";
   public String BHA_LOGGER_MEASURE_WORKER_DOWNLOAD_END = "workerDownloadEnd";
   public String BHA_LOGGER_MEASURE_PAGE_LOAD_REQUEST_START = "pageLoadRequestStart";
   public String BHA_LOGGER_MEASURE_WORKER_EVALUATE_END = "workerEvaluateEnd";
   public String BHA_LOGGER_MEASURE_WORKER_JS_GET_TYPE = "workerJSGetType";

   public String BHA_LOGGER_MEASURE_MANIFEST_START_LOAD = "manifestStartLoad";
   public String BHA_LOGGER_MEASURE_MANIFEST_FINISHED_LOAD = "manifestFinishedLoad";
   public String BHA_LOGGER_MEASURE_PRELOAD_PAGE_START_LOAD = "preloadPageStartLoad";
   public String BHA_LOGGER_MEASURE_PRELOAD_PAGE_FINISHED_LOAD = "preloadPageFinishedLoad";

   public String BHA_LOGGER_MEASURE_OFFLINE_RESOURCE = "offlineResource";

   public String BHA_LOGGER_MEASURE_MANIFEST_PARSE_START = "manifestParseStart";
   public String BHA_LOGGER_MEASURE_MANIFEST_PARSE_END = "manifestParseEnd";
   public String BHA_LOGGER_MEASURE_MANIFEST_CACHE_TYPE = "manifestCacheType";

   public String BHA_LOGGER_MEASURE_FSP = "fsp";

   public String BHA_LOGGER_MEASURE_PRELOAD_START = "preloadStart";

    /**
     * Prefetch counters split into total, success and fail, so success plus fail can be checked
     * against the total.
     */
    public String BHA_LOGGER_DATA_PREFETCH_COUNT = "dataPrefetchCount";

    public String BHA_LOGGER_DATA_PREFETCH_SUCCESS_COUNT = "dataPrefetchSuccessCount";

    public String BHA_LOGGER_DATA_PREFETCH_FAIL_COUNT = "dataPrefetchFailCount";

    public String BHA_LOGGER_DIMENSION_VALUES = "values";

    /**
     * A class nested in an interface is implicitly public and static, so
     * IBHALoggerHandler.BHALoggerLevel.DEBUG needs no instance; levels rise from 1 to 4, but the
     * level parameters below are plain int and accept any value.
     */
    public class BHALoggerLevel {
      public static final int VERBOSE = 1;
      public static final int DEBUG = 2;
      public static final int WARN = 3;
      public static final int ERROR = 4;
   }

    /**
     * The timestamp travels as a separate long rather than inside metaInfo, whose values may be
     * any Object.
     */
    void reportStage(String stage, Map<String, Object> metaInfo, long timestamp);

    void reportMeasure(int level, String point, Map<String, String> dims, Map<String, Double> measures);

    void reportAlarm(int level, String name, String value);

    void reportAlarmSuccess(String name, String url, String desc);

    /**
     * Adds error and rawData to the name, url and desc that the success variant takes.
     */
    void reportAlarmFail(String name, String url, String error, String desc, String rawData);

    void reportCount(int level, String point, String type, String name, double value);
}
