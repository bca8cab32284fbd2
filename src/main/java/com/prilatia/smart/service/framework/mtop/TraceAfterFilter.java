/*
 * Mtop after-filter that reports every call holding both a request and a response through
 * Logger.report, successes included. The report uses module "Mtop" and the API name and version as
 * event. The message is a small JSON of return code, return message, HTTP code and total time. The
 * args carry the request data, response data, trace id and page URL.
 */
package com.prilatia.smart.service.framework.mtop;

import com.alibaba.fastjson.JSONObject;
import com.prilatia.smart.service.framework.service.Logger;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.framework.domain.MtopContext;
import mtopsdk.framework.filter.IAfterFilter;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.util.MtopStatistics;

public class TraceAfterFilter implements IAfterFilter {
    @Override
    public String doAfter(MtopContext mtopContext) {
        MtopResponse mtopResponse = mtopContext.mtopResponse;
        MtopRequest request = mtopContext.mtopRequest;
        if (null != mtopResponse && null != request) {
            try {
                MtopStatistics stats = mtopContext.stats;
                // For API a.b.c at version 1.0, the event is "a.b.c/1.0".
                String apiKey = request.getApiName() + '/' + request.getVersion();
                org.json.JSONObject result = mtopResponse.getDataJsonObject();
                JSONObject errorJson = new JSONObject();
                errorJson.put("retCode", mtopResponse.getRetCode());
                errorJson.put("retMsg", mtopResponse.getRetMsg());
                errorJson.put("responseCode", mtopResponse.getResponseCode());
                errorJson.put("duration", String.valueOf(stats.getTotalTime()));
                Map<String, String> args = new HashMap<>(4);
                args.put("reqParams", request.getData()); //json
                // Missing response data or page URL become empty strings, so the map holds no null
                // for those two keys.
                args.put("result", (result != null) ? result.toString() : ""); //json
                args.put("traceId", stats.eagleEyeTraceId); //EagleEye Id
                String pageUrl = stats.pageUrl;
                args.put("pageUrl", pageUrl != null ? pageUrl : ""); //page stack url
                Logger.report("Mtop", apiKey, errorJson.toJSONString(), args);
            } catch (Throwable ignored) {
            }
        }
        // Returning "CONTINUE" lets the filter chain go on whether or not the report succeeded;
        // failures inside, such as null stats, are swallowed above.
        return "CONTINUE";
    }

    @Override
    public String getName() {
        return "mtopsdk.TraceAfterFilter";
    }
}
