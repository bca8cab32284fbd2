/*
 * Turns the SDK's three callbacks into one success-or-failure outcome for an OnResponseListener.
 * onSystemError and onError take the code and message from the response. onSuccess counts as
 * success only when the API succeeded and the parsed BaseDataBean reports success. Otherwise it
 * reports the bean's message code, a NO_DATA or BASE_OUTDO_NULL_ERROR marker, or the response's
 * retCode. Every path ends in runOnUiThread, which posts to MainTaskHandler, runs the global
 * after-processors, then calls the listener. The trace id from the eagleeye-traceid header is
 * passed as the extra argument.
 */
package com.alibaba.ailabs.tg.mtop;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.ailabs.tg.app.AbsApplication;
import com.alibaba.ailabs.tg.mtop.data.BaseDataBean;
import com.alibaba.ailabs.tg.thread.MainTaskHandler;
import com.alibaba.ailabs.tg.utils.ListUtils;
import com.alibaba.ailabs.tg.utils.LogUtils;
import com.alibaba.ailabs.tg.utils.StringUtils;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.HashMap;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * mtop请求公用的IRemoteBaseListener
 */
public class MtopCommonListener implements IRemoteBaseListener {

    /**
     * Reported when the API succeeded but the parsed BaseOutDo is null.
     */
    public static final String MTOP_ERROR_CODE_NULL_BASEOUTDO = "BASE_OUTDO_NULL_ERROR";
    public static final String MTOP_ERROR_MSG_NULL_BASEOUTDO = "base outDo is null, maybe parse json ERROR";
    /**
     * Reported when the BaseOutDo exists but its data is null.
     */
    public static final String MTOP_ERROR_CODE_NULL_DATA = "NO_DATA";
    public static final String MTOP_ERROR_MSG_NULL_DATA = "data is null";

    public final Class<?> outClass;
    /**
     * Request is forwarded to the after-processors only on the onSuccess path; the two error paths
     * pass null.
     */
    public final IMTOPDataObject request;
    public final OnResponseListener listener;

    public MtopCommonListener(@NonNull IMTOPDataObject request,
                       @NonNull Class<?> outClass,
                       OnResponseListener listener) {
        this.request = request;
        this.outClass = outClass;
        this.listener = listener;
    }

    /**
     * 系统出错
     */
    @Override
    public void onSystemError(final int actionFlag, final MtopResponse response, final Object obj) {
        String errorCode = null;
        String errorMsg = null;
        String traceId = null;
        // With a null response every value stays null, but the failure is still delivered.
        boolean success = false;
        if (response != null) {
            errorCode = StringUtils.checkNoNull(response.getRetCode());
            errorMsg = StringUtils.checkNoNull(response.getRetMsg());
            traceId = getTraceId(response);
            LogUtils.e("AsyncRequestApi[" + response.getApi() + "] errorCode: " + response.getRetCode() + ", errorMsg: " + response.getRetMsg() + String.format(" isSessionInvalid: %b isMtopServerError: %b isMtopSdkError: %b", response.isSessionInvalid(), response.isMtopServerError(), response.isMtopSdkError()));
        }
        runOnUiThread(null, outClass, this.listener, actionFlag, success, null, errorCode, errorMsg, traceId);
    }

    /**
     * 当返回的response发生异常或者msgCode=fail情况时，会进入onSuccess，这里需要针对不同方式作处理
     */
    @Override
    public void onSuccess(final int actionFlag,
                          final MtopResponse response,
                          final BaseOutDo baseOutDo,
                          final Object obj) {
        String errorCode = null;
        String errorMsg = null;
        String traceId = null;
        boolean success = false;
        if (response != null) {
            traceId = getTraceId(response);
            // The raw body is logged only in debug, decoded with the platform's default charset.
            if (AbsApplication.isDebug()) {
                LogUtils.i("[Async Response] traceId:" + traceId + " " + new String(response.getBytedata()));
            }

            //response正常有返回码
            if (response.isApiSuccess()) {
                if (baseOutDo != null) {
                    // The cast requires the data of every outClass to extend BaseDataBean; any
                    // other type throws ClassCastException here.
                    BaseDataBean dataBean = (BaseDataBean) baseOutDo.getData();
                    if (dataBean != null) {
                        // The bean can report failure even when the API call succeeded. Its
                        // msgCode and msgInfo are passed on in both cases.
                        success = dataBean.isSuccess();
                        errorCode = dataBean.getMsgCode();
                        errorMsg = dataBean.getMsgInfo();
                    } else {
                        errorCode = MTOP_ERROR_CODE_NULL_DATA;
                        errorMsg = MTOP_ERROR_MSG_NULL_DATA;
                    }
                } else {
                    errorCode = MTOP_ERROR_CODE_NULL_BASEOUTDO;
                    errorMsg = MTOP_ERROR_MSG_NULL_BASEOUTDO;
                    // A successful API with a null BaseOutDo is also sent to UT analytics,
                    // carrying the whole response text.
                    HashMap<String, String> args = new HashMap<>(2);
                    args.put("mtopResponse", response.toString());
                    UTOriginalCustomHitBuilder hitBuilder = new UTOriginalCustomHitBuilder("Page_home_recommend", 19999, "mtop_response_parse_error", null, null, args);
                    hitBuilder.setProperty("spm", "a21156.11622424");
                    UTAnalytics.getInstance().getDefaultTracker().send(hitBuilder.build());
                }

            } else {
                LogUtils.e("AsyncRequestApi[" + response.getApi() + "] errorCode: " + response.getRetCode() + ", errorMsg: " + response.getRetMsg());

                errorCode = response.getRetCode();
                errorMsg = response.getRetMsg();
            }
        }
        // Only this path forwards the request and the parsed baseOutDo, even when it reports
        // failure.
        runOnUiThread(request, outClass, this.listener, actionFlag, success, baseOutDo, errorCode, errorMsg, traceId);
    }

    /**
     * 业务反馈的error信息
     */
    @Override
    public void onError(final int actionFlag, final MtopResponse response, final Object obj) {
        String errorCode = null;
        String errorMsg = null;
        String traceId = "";
        boolean success = false;
        if (response != null) {
            errorCode = StringUtils.checkNoNull(response.getRetCode());
            errorMsg = StringUtils.checkNoNull(response.getRetMsg());
            traceId = getTraceId(response);
            LogUtils.e("AsyncRequestApi[" + response.getApi() + "] errorCode: " + response.getRetCode() + ", errorMsg: " + response.getRetMsg());
        }
        runOnUiThread(null, outClass, this.listener, actionFlag, success, null, errorCode, errorMsg, traceId);
    }

    public final void runOnUiThread(final IMTOPDataObject request,
                               final Class<?> outClass,
                               final OnResponseListener listener,
                               final int actionFlag,
                               final boolean success,
                               final BaseOutDo out,
                               final String errorCode,
                               final String errorMsg,
                               final String... extras) {
        // A null listener skips the after-processors as well as the callback.
        if (listener == null) {
            LogUtils.w("not set listener, do nothing and return !!!");
            return;
        }

        MainTaskHandler.post(new Runnable() {
            @Override
            public void run() {
                // Processors run inside the posted Runnable in list order. One returning false
                // suppresses the listener call for this response.
                if (!MtopProcessorManager.getInstance().handleAfterRequestProcessors(request, outClass, listener, actionFlag, success, out, errorCode, errorMsg, extras)) {
                    return;
                }

                // The two-argument method is called first, then the extras overload for a proxy.
                // The proxy forwards that overload only to an AbstractOnResponseListener, so such
                // a listener receives both calls.
                if (success) {
                    listener.onResponseSuccess(out, actionFlag);

                    if (listener instanceof OnResponseListenerProxy) {
                        ((OnResponseListenerProxy) listener).onResponseSuccess(out, actionFlag, extras);
                    }

                } else {
                    listener.onResponseFailed(actionFlag, errorCode, errorMsg);

                    if (listener instanceof OnResponseListenerProxy) {
                        ((OnResponseListenerProxy) listener).onResponseFailed(actionFlag, errorCode, errorMsg, extras);
                    }
                }
            }
        });
    }

    /**
     * Returns the first eagleeye-traceid header value, or "" when the response, its headers or
     * that list is missing or empty.
     */
    @Nullable
    public final String getTraceId(MtopResponse response) {
        if (response == null) {
            return "";
        }

        if (response.getHeaderFields() != null) {
            List<String> traceIds = response.getHeaderFields().get("eagleeye-traceid");
            if (!ListUtils.isEmpty(traceIds)) {
                return traceIds.get(0);
            }
        }
        return "";
    }

}
