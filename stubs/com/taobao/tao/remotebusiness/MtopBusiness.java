// Stand-in for the mtop remote business: runs the instance's filters, hands the request to the
// in-process cloud (com.aliyun.iot.cloudstub.Cloud, path "mtop:" + API name) and answers
// syncRequest() directly or a registered listener on the main thread.
package com.taobao.tao.remotebusiness;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.cloudstub.CloudResponse;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.framework.domain.MtopContext;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.domain.ProtocolEnum;
import mtopsdk.mtop.intf.Mtop;

public class MtopBusiness {
    protected final Mtop mtop;
    protected final MtopRequest request;
    protected MethodEnum method = MethodEnum.GET;
    protected ProtocolEnum protocol = ProtocolEnum.HTTPSECURE;
    protected final Map<String, String> queryParameters = new HashMap<>();
    protected IRemoteListener listener;
    protected volatile boolean cancelled;

    protected MtopBusiness(Mtop mtop, MtopRequest request) {
        this.mtop = mtop;
        this.request = request;
    }

    public static MtopBusiness build(Mtop mtop, MtopRequest request) {
        return new MtopBusiness(mtop, request);
    }

    public static MtopBusiness build(MtopRequest request, String ttid) {
        return new MtopBusiness(Mtop.instance(null, null, ttid), request);
    }

    public static MtopBusiness build(IMTOPDataObject object, String ttid) {
        return new MtopBusiness(Mtop.instance(null, null, ttid), toRequest(object));
    }

    /** API_NAME, VERSION, NEED_ECODE, NEED_SESSION name the call; the other fields are its data. */
    static MtopRequest toRequest(IMTOPDataObject object) {
        MtopRequest r = new MtopRequest();
        JSONObject data = new JSONObject(true);
        for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    Object v = f.get(object);
                    switch (f.getName()) {
                        case "API_NAME": r.setApiName((String) v); break;
                        case "VERSION": r.setVersion((String) v); break;
                        case "NEED_ECODE": r.setNeedEcode(Boolean.TRUE.equals(v)); break;
                        case "NEED_SESSION": r.setNeedSession(Boolean.TRUE.equals(v)); break;
                        default:
                            if (v != null && !data.containsKey(f.getName())) {
                                data.put(f.getName(), v);
                            }
                    }
                } catch (IllegalAccessException ignored) {
                }
            }
        }
        r.setData(JSON.toJSONString(data));
        return r;
    }

    public MtopBusiness reqMethod(MethodEnum method) {
        if (method != null) {
            this.method = method;
        }
        return this;
    }

    public MtopBusiness protocol(ProtocolEnum protocol) {
        if (protocol != null) {
            this.protocol = protocol;
        }
        return this;
    }

    public MtopBusiness addHttpQueryParameter(String key, String value) {
        queryParameters.put(key, value);
        return this;
    }

    public MtopBusiness registerListener(IRemoteListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * This only keeps the posted callback from reaching the listener. startRequest has already
     * finished the call before it returns, so no request is left in flight to stop.
     */
    public void cancelRequest() {
        cancelled = true;
    }

    public MtopResponse syncRequest() {
        MtopContext context = new MtopContext();
        context.mtopRequest = request;
        context.stats.startTime = System.currentTimeMillis();
        if (!mtop.getMtopConfig().filterManager.start(context)) {
            MtopResponse stopped = new MtopResponse(request.getApiName(), request.getVersion(),
                    "ANDROID_SYS_MTOP_FILTER_STOP", "request stopped by a filter");
            return stopped;
        }
        JSONObject params = JSON.parseObject(request.getData() == null ? "{}" : request.getData());
        CloudResponse answer = Cloud.get().handle("mtop:" + request.getApiName(), request.getVersion(), params);
        MtopResponse response;
        if (answer.getCode() == 200) {
            response = new MtopResponse(request.getApiName(), request.getVersion(), MtopResponse.SUCCESS, "success");
            response.setResponseCode(200);
        } else if (answer.getCode() == 404) {
            response = new MtopResponse(request.getApiName(), request.getVersion(), "FAIL_SYS_API_NOT_FOUNDED", answer.getMessage());
            response.setResponseCode(404);
        } else {
            response = new MtopResponse(request.getApiName(), request.getVersion(), "FAIL_BIZ_" + answer.getCode(), answer.getMessage());
            response.setResponseCode(200);
        }
        JSONObject whole = new JSONObject(true);
        whole.put("api", request.getApiName());
        whole.put("v", request.getVersion());
        JSONArray ret = new JSONArray();
        ret.add(response.getRetCode() + "::" + response.getRetMsg());
        whole.put("ret", ret);
        whole.put("data", answer.getData() == null ? new JSONObject() : answer.getData());
        response.setBytedata(JSON.toJSONString(whole).getBytes(StandardCharsets.UTF_8));
        context.mtopResponse = response;
        context.stats.endTime = System.currentTimeMillis();
        mtop.getMtopConfig().filterManager.callback(context);
        return response;
    }

    public void startRequest() {
        startRequest(0, null);
    }

    public void startRequest(Class<?> outClass) {
        startRequest(0, outClass);
    }

    /**
     * Unlike the real MtopBusiness, whose startRequest returns at once and does the call in the
     * background, this one runs syncRequest on the calling thread first and only posts the
     * callback, so the caller is blocked for the whole cloud call.
     */
    public void startRequest(final int requestType, final Class<?> outClass) {
        final MtopResponse response = syncRequest();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (cancelled || listener == null) {
                    return;
                }
                if (response.isApiSuccess()) {
                    BaseOutDo out = null;
                    if (outClass != null && BaseOutDo.class.isAssignableFrom(outClass)) {
                        out = (BaseOutDo) JSON.parseObject(new String(response.getBytedata(), StandardCharsets.UTF_8), outClass);
                    }
                    listener.onSuccess(requestType, response, out, null);
                } else if (response.getResponseCode() != 200 && listener instanceof IRemoteBaseListener) {
                    ((IRemoteBaseListener) listener).onSystemError(requestType, response, null);
                } else {
                    listener.onError(requestType, response, null);
                }
            }
        });
    }
}
