/*
 * Runs PHA network requests synchronously through the anetwork DegradableNetwork and wraps each
 * reply in PhaNetworkResponse for the SDK. getStringSync builds on requestSync and keeps only the
 * bodies of 200 responses.
 */
package com.prilatia.smart.service.framework.browser.pha;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import anetwork.channel.Header;
import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

import com.taobao.pha.core.PHASDK;
import com.taobao.pha.core.network.INetworkHandler;
import com.taobao.pha.core.network.INetworkResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PhaNetworkHandler implements INetworkHandler {
    public static final int STATUS_CODE_OK = 200;

    @Override
    public String getStringSync(@NonNull String url, Map<String, String> requestHeaders) {
        INetworkResponse response = requestSync(url, "GET", requestHeaders);
        if (response != null && response.getStatusCode() == STATUS_CODE_OK) {
            // The body is decoded with the platform default charset. A missing response or any
            // status other than 200 yields null.
            return new String(response.getByteData());
        } else {
            return null;
        }
    }

    /**
     * 同步网络接口
     */
    @Override
    public INetworkResponse requestSync(@NonNull String url, String method, Map<String, String> requestHeaders) {
        Context context = PHASDK.context();
        // Without the SDK context no network can be built, so the caller gets null.
        if (context == null) {
            return null;
        }
        Network network = new DegradableNetwork(context);
        Request request = new RequestImpl(url);
        // The method is set only for values that are non-empty and not GET. A null or empty method
        // leaves the request's own default.
        if (!"GET".equals(method) && !TextUtils.isEmpty(method)) {
            request.setMethod(method);
        }
        List<Header> headers = new ArrayList<>();
        if (requestHeaders != null) {
            // The tag header is written into the caller's own map, so the map must be mutable and
            // the caller sees the added entry afterwards. Headers are sent only when a map was
            // given, so a null map sends no tag either.
            requestHeaders.put("f-refer", "yh_pha");
            for (String key : requestHeaders.keySet()) {
                // Each header reads its value back from the map by key whenever it is asked, so
                // later changes to the map show through.
                headers.add(new Header() {
                    @Override
                    public String getName() {
                        return key;
                    }

                    @Override
                    public String getValue() {
                        return requestHeaders.get(key);
                    }
                });
            }
            request.setHeaders(headers);
        }
        // The request is sent synchronously with no extra argument, and a null response is
        // returned as null.
        Response response = network.syncSend(request, null);
        return response != null ? new PhaNetworkResponse(response) : null;
    }

    /**
     * Each getter reads the wrapped anetwork Response at the time it is called.
     */
    public static class PhaNetworkResponse implements INetworkResponse {

        public final Response mResponse;

        public PhaNetworkResponse(@NonNull Response response) {
            mResponse = response;
        }

        @Override
        public int getStatusCode() {
            return mResponse.getStatusCode();
        }

        @Override
        public String getReasonPhrase() {
            // The error object's text stands in for the reason phrase. An empty string is used
            // when there is no error.
            return mResponse.getError() != null ? mResponse.getError().toString() : "";
        }

        @Override
        public byte[] getByteData() {
            return mResponse.getBytedata();
        }

        @Override
        public Map<String, List<String>> getHeaders() {
            return mResponse.getConnHeadFields();
        }
    }
}
