/*
 * Network interceptor for requests that an "f-refer" header tags as WebView or PHA traffic. It
 * reports their failing HTTP responses through Logger.report and passes every callback on to the
 * chain's original one. intercept swaps in a ReportCallback only for those two tags; other
 * requests proceed with the chain's own callback.
 */
package com.prilatia.smart.service.framework.mtop;

import android.text.TextUtils;

import anet.channel.bytes.ByteArray;
import anet.channel.request.Request;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.interceptor.Callback;
import anetwork.channel.interceptor.Interceptor;

import com.prilatia.smart.service.framework.service.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

public class ReportNetworkIntercept implements Interceptor {

    @Override
    public Future intercept(Chain chain) {
        Request request = chain.request();

        //只有在检测到wv_h5 和 pha 时才会启用
        Callback callback = chain.callback();
        Map<String, String> headers = request.getHeaders();
        // Header matching is case-insensitive; requests with no headers, or with another f-refer
        // value, keep the untouched callback.
        if (headers != null) {
            String refer = headers.get("f-refer");
            if ("wv_h5".equalsIgnoreCase(refer)) {
                callback = new ReportCallback(chain, "WebView");
            } else if ("yh_pha".equalsIgnoreCase(refer)) {
                callback = new ReportCallback(chain, "PHA");
            }
        }
        return chain.proceed(request, callback);
    }

    public static class ReportCallback implements Callback {
        public final Chain chain;
        public final String module;

        public ReportCallback(Chain chain, String module) {
            this.chain = chain;
            // An empty or null module name falls back to "Net".
            this.module = TextUtils.isEmpty(module) ? "Net" : module;
        }

        @Override
        public void onResponseCode(int code, Map<String, List<String>> map) {
            // Progress callbacks go straight to the chain's original callback, so consumers see
            // the same stream as without this interceptor.
            chain.callback().onResponseCode(code, map);
        }

        @Override
        public void onDataReceiveSize(int count, int size, ByteArray data) {
            chain.callback().onDataReceiveSize(count, size, data);
        }

        @Override
        public void onFinish(DefaultFinishEvent finishEvent) {
            try {
                int code = finishEvent.getHttpCode();
                // report any code other than 200, 304, 206 or 302
                if (code != 200 && code != 304 && code != 206 && code != 302) {
                    Request request = finishEvent.request;
                    if (!TextUtils.equals("wgo.mmstat.com", request.getHost())) { // exclude mmstat
                        String url = request.getUrlString();
                        String desc = finishEvent.getDesc();
                        // For example, a 404 from a WebView page is reported with module
                        // "WebView", event "network", the URL as message, and args statusCode
                        // "404" plus the finish description. An empty URL makes Logger.report drop
                        // the report.
                        Map<String, String> args = new HashMap<>(2);
                        args.put("statusCode", String.valueOf(code));
                        args.put("desc", desc);
                        Logger.report(module, "network", url, args);
                    }
                }
            } catch (Throwable ignored) {
            }
            // This is forwarded outside the try block, so the original callback still finishes
            // even when reporting throws.
            chain.callback().onFinish(finishEvent);
        }
    }
}
