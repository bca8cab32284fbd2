/*
 * Static helpers that turn an API path, version and parameters into an IoTRequest, send it through
 * the client from IoTAPIClientFactory, and hand the outcome to an ApiDataCallBack. The two apiName
 * overloads wrap a BaseRequest in an ILopRequest and delegate to the ILopRequest overload, which
 * maps response data onto the callback's generic type argument. The two Map overloads build the
 * request themselves and convert data with fastjson. Every result is posted to the main thread,
 * and only code 200 counts as success. An exception thrown while building or sending is logged and
 * swallowed, so the callback then never fires.
 */
package com.aliyun.iot.network;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.log.ALog;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.base.ApiDataCallBack;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.component.base.R;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * API 客户端, 封装所有Iot api请求
 *
 */

public class BaseApiClient {
    /**
     * Log tag shared by every send overload and the callbacks they create.
     */
    private static String TAG = BaseApiClient.class.getSimpleName();

    /**
     * Only wraps; the ILopRequest overload below does the building, sending and type mapping.
     */
    public static void send(String apiName, String apiVer, BaseRequest baseRequest, final ApiDataCallBack dataCallBack) {
        send(new ILopRequest(baseRequest, apiName, apiVer), dataCallBack);
    }

    /**
     * Also carries an auth type and host; in the ILopRequest overload an empty auth type falls
     * back to iotAuth and an empty host is not set on the builder.
     */
    public static void send(String apiName, String apiVer, String auth, String host, BaseRequest baseRequest, final ApiDataCallBack dataCallBack) {
        send(new ILopRequest(baseRequest, apiName, apiVer, auth, host), dataCallBack);
    }

    /**
     * Fixed to HTTPS and iotAuth; data reaches the callback as a fastjson object or array, or
     * unchanged for any other type.
     */
    public static void send(String apiPath, String apiVersion, Map<String, Object> paramsMap, final ApiDataCallBack dataCallBack) {
        try {
            IoTRequestBuilder iotRequestBuilder = new IoTRequestBuilder()
                    .setApiVersion(apiVersion)
                    .setPath(apiPath)
                    .setScheme(Scheme.HTTPS)
                    .setAuthType("iotAuth");
            // add param
            if (paramsMap != null && !paramsMap.isEmpty()) {
                // A null or empty map sends the request with no parameters.
                iotRequestBuilder.setParams(paramsMap);
            }

            IoTRequest request = iotRequestBuilder.build();
            new IoTAPIClientFactory().getClient().send(request, new IoTCallback() {
                @Override
                public void onFailure(IoTRequest request, Exception e) {
                    if (dataCallBack != null) {
                        // Posting keeps every callback invocation on the main thread, whichever
                        // thread the client reports on.
                        ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                // The exception's own message is dropped; the caller gets code 0
                                // and a localized generic network error string.
                                dataCallBack.onFail(0,AApplication.getInstance().getString(R.string.component_network_exception));
                            }
                        });
                    }
                }

                @Override
                public void onResponse(IoTRequest request, IoTResponse response) {
                    // With no callback the response is discarded and nothing is posted to the main
                    // thread.
                    if (dataCallBack == null) {
                        return;
                    }
                    ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            // Only code 200 is a success; any other code goes to onFail with its
                            // localized message, and a null response becomes code 0 with an empty
                            // message.
                            if (response != null && response.getCode() == 200) {
                                if (response.getData() != null) {
                                    Object returnObj = null;
                                    try {
                                        // org.json values are re-parsed from their text into
                                        // fastjson types, e.g. an org.json JSONObject becomes a
                                        // fastjson JSONObject; anything else, such as a String, is
                                        // passed unchanged. If parsing throws, the error is logged
                                        // and onSuccess still runs, with null.
                                        if (response.getData() instanceof JSONObject) {
                                            returnObj = JSON.parseObject(response.getData().toString());
                                        } else if (response.getData() instanceof JSONArray) {
                                            returnObj = JSON.parseArray(response.getData().toString());
                                        } else {
                                            returnObj = response.getData();
                                        }
                                    } catch (Exception e) {
                                        ALog.e(TAG, "Exception: " + e.toString());
                                    }
                                    dataCallBack.onSuccess(returnObj);
                                } else {
                                    dataCallBack.onSuccess(null);
                                }
                            } else {
                                dataCallBack.onFail(response == null ? 0 : response.getCode(), response == null ? "" : response.getLocalizedMsg());
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Reached when building or sending throws; the callback is not called in that case.
            ILog.e(TAG, e.getLocalizedMessage());
        }
    }

    /**
     * Same flow as the HTTPS map overload but with a caller-chosen scheme; here data that is
     * neither an org.json JSONObject nor JSONArray leaves returnObj null, so onSuccess receives
     * null.
     */
    public static void send(String apiPath, String apiVersion, Scheme scheme, Map<String, Object> paramsMap, final ApiDataCallBack dataCallBack) {
        try {
            IoTRequestBuilder iotRequestBuilder = new IoTRequestBuilder()
                    .setApiVersion(apiVersion)
                    .setPath(apiPath)
                    .setScheme(scheme)
                    .setAuthType("iotAuth");
            // add param
            if (paramsMap != null && !paramsMap.isEmpty()) {
                iotRequestBuilder.setParams(paramsMap);
            }

            IoTRequest request = iotRequestBuilder.build();
            new IoTAPIClientFactory().getClient().send(request, new IoTCallback() {
                @Override
                public void onFailure(IoTRequest request, Exception e) {
                    if (dataCallBack != null) {
                        ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                dataCallBack.onFail(0,AApplication.getInstance().getString(R.string.component_network_exception));
                            }
                        });
                    }
                }

                @Override
                public void onResponse(IoTRequest request, IoTResponse response) {
                    if (dataCallBack == null) {
                        return;
                    }
                    ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (response != null && response.getCode() == 200) {
                                if (response.getData() != null) {
                                    Object returnObj = null;
                                    try {
                                        if (response.getData() instanceof JSONObject) {
                                            returnObj = JSON.parseObject(response.getData().toString());
                                        } else if (response.getData() instanceof JSONArray) {
                                            returnObj = JSON.parseArray(response.getData().toString());
                                        }
                                    } catch (Exception e) {
                                        ALog.e(TAG, "Exception: " + e.toString());
                                    }
                                    dataCallBack.onSuccess(returnObj);
                                } else {
                                    dataCallBack.onSuccess(null);
                                }
                            } else {
                                dataCallBack.onFail(response == null ? 0 : response.getCode(), response == null ? "" : response.getLocalizedMsg());
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            ILog.e(TAG, e.getLocalizedMessage());
        }
    }

    /**
     * A null request returns at once without calling the callback. Otherwise the callback's
     * generic type argument decides how response data is parsed.
     */
    public static void send(final ILopRequest request, final ApiDataCallBack dataCallBack) {
        if (request == null) {
            return;
        }
        Type reactType = null;
        if (dataCallBack != null) {
            try {
                // Reads the type argument from the callback class's direct generic superclass,
                // e.g. an anonymous subclass declared with MessageCountApi.Response yields that
                // class. If the superclass is not parameterized, the cast fails, is caught, and
                // reactType stays null.
                reactType = ((ParameterizedType) dataCallBack.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            } catch (Exception exception) {
                // no generic type argument available, parse without a mapping class
            }
        }
        try {
            // The type argument is kept as a Type so that parameterized arguments (List<Foo>)
            // are mapped as well.
            final Type finalReqType = reactType;

            // 请求参数整理
            Map<String, Object> paramsMap = request.getParams();
            IoTRequestBuilder iotRequestBuilder = new IoTRequestBuilder()
                    .setScheme(request.getScheme())
                    .setPath(request.getPath())
                    .setAuthType(TextUtils.isEmpty(request.getAuthType())? "iotAuth":request.getAuthType())
                    .setApiVersion(request.getApiVersion());
            // add param
            if (paramsMap != null && !paramsMap.isEmpty()) {
                iotRequestBuilder.setParams(paramsMap);
            }
            // add Host
            if (!TextUtils.isEmpty(request.getHost())) {
                // The host is set only when non-empty; otherwise the builder keeps its own
                // default.
                iotRequestBuilder.setHost(request.getHost());
            }
            IoTRequest iotRequest = iotRequestBuilder.build();
            new IoTAPIClientFactory().getClient().send(iotRequest, new IoTCallback() {
                @Override
                public void onFailure(IoTRequest ioTRequest, final Exception e) {
                    if (dataCallBack != null) {
                        ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                // Unlike the map overloads, this passes the exception's own
                                // localized message, with code 0.
                                dataCallBack.onFail(0, e.getLocalizedMessage());
                            }
                        });
                    }
                }

                @Override
                public void onResponse(IoTRequest ioTRequest, final IoTResponse response) {
                    if (dataCallBack == null) {
                        return;
                    }
                    ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (response != null && response.getCode() == 200) {
                                if (response.getData() != null) {
                                    Object returnObj = null;
                                    try {
                                        // The data's text is mapped onto the callback's type
                                        // argument; with MessageCountApi.Response, data
                                        // {"device":2,"share":1,"announcement":0} yields device 2,
                                        // share 1, announcement 0. A parse failure is logged and
                                        // onSuccess gets null.
                                        returnObj = JSON.parseObject(response.getData().toString(), finalReqType);
                                    } catch (Exception e) {
                                        ALog.e(TAG, "Exception: " + e.toString());
                                    }
                                    dataCallBack.onSuccess(returnObj);
                                } else {
                                    dataCallBack.onSuccess(null);
                                }
                            } else {
                                dataCallBack.onFail(response == null ? 0 : response.getCode(), response == null ? "" : response.getLocalizedMsg());
                            }
                        }
                    });
                }
            });

        } catch (Exception e) {
            // Any exception from reading the request or building and sending lands here and is
            // only logged; the callback is then never invoked.
            ILog.e(TAG, e.getLocalizedMessage());
        }
    }






}
