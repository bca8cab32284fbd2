/*
 * Turns IoT SDK responses and errors into values the app can use: success checks, user-facing
 * message text, and fastjson parsing of the response data into a bean, a list, or the
 * IoTListRes/IoTOffsetRes wrappers. The parse helpers return null for a missing response, missing
 * data or malformed JSON alike. The convert* factories wrap those helpers as RxJava Func1
 * functions for flatMap. They turn that null into an IoTDataException error and a parsed value
 * into a single-item Observable.
 */
package com.prilatia.smart.service.android.iot;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.TypeReference;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.prilatia.smart.service.android.iot.dto.IoTListRes;
import com.prilatia.smart.service.android.iot.dto.IoTOffsetRes;
import com.prilatia.smart.service.android.iot.exception.IoTDataException;
import com.prilatia.smart.service.android.iot.exception.IoTRequestBizException;
import com.prilatia.smart.service.android.iot.exception.OtaException;
import com.prilatia.smart.service.framework.service.Logger;
import com.prilatia.smart.service.framework.utils.AppUtils;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import javax.annotation.Nullable;

import rx.Observable;
import rx.functions.Func1;

public final class IoTResponseUtils {

    private final static String NETWORK_ERROR_MSG = "网络异常，请检查网络连接";

    /**
     * Only code 200 counts as success; a null response is a failure.
     */
    public static boolean isSuccess(IoTResponse response) {
        return response != null && response.getCode() == 200;
    }

    /**
     * 获取错误信息，默认返回空字符串
     */
    public static String getMessage(IoTResponse response) {
        // Prefers the localized message, then the plain message; a null response or a missing
        // plain message gives the empty string, so callers never get null.
        if (response == null) {
            return "";
        }
        String localizedMsg = response.getLocalizedMsg();
        if (TextUtils.isEmpty(localizedMsg)) {
            String msg = response.getMessage();
            return msg == null ? "" : msg;
        } else {
            return localizedMsg;
        }
    }

    /**
     * 获取错误信息
     */
    public static String getMessage(IoTResponse response, String tip) {
        // Follows the same order as the one-argument form, but tip replaces both a null and an
        // empty plain message; a non-empty localized message always wins over tip.
        if (response == null) {
            return tip;
        }
        String localizedMsg = response.getLocalizedMsg();
        if (TextUtils.isEmpty(localizedMsg)) {
            String msg = response.getMessage();
            return TextUtils.isEmpty(msg) ? tip : msg;
        } else {
            return localizedMsg;
        }
    }

    public static String getCommonMsg(Throwable throwable, String errMsg) {
        if (throwable == null) {
            return errMsg;
        }

        // Network failures are checked before the debug switch, so even debug builds show the
        // fixed network message for unknown-host and timeout errors.
        if (throwable instanceof UnknownHostException) {
            return NETWORK_ERROR_MSG;
        } else if (throwable instanceof SocketTimeoutException) {
            return NETWORK_ERROR_MSG;
        }

        // In debug builds every other throwable exposes its raw message, which may be null.
        if (AppUtils.isAppDebug()) {
            return throwable.getMessage();
        }

        // Release builds expose the message only for these three app exception types; anything
        // else falls back to errMsg.
        if (throwable instanceof IoTDataException
                || throwable instanceof OtaException
                || throwable instanceof IoTRequestBizException) {
            return throwable.getMessage();
        }
        return errMsg;
    }

    @Nullable
    public static String getCommonMsg(Throwable throwable) {
        if (throwable == null) {
            return null;
        }
        // Unlike the two-argument form, timeouts and OtaException are not mapped here, and like
        // every other unmatched type they yield null, so callers must handle null.
        if (throwable instanceof UnknownHostException) {
            return NETWORK_ERROR_MSG;
        } else if (throwable instanceof IoTDataException || throwable instanceof IoTRequestBizException) {
            return throwable.getMessage();
        }
        return null;
    }

    @Nullable
    public static <T> T getResponse(IoTResponse response, Class<T> cls) {
        if (response == null) {
            return null;
        }
        // The data is turned back into text with toString and parsed again, so it must print as
        // JSON text.
        Object data = response.getData();
        if (data == null) {
            return null;
        }
        try {
            return JSON.parseObject(data.toString(), cls);
        } catch (JSONException e) {
            Logger.logAndToastInDevEnv(e);
            return null;
        }
    }

    @Nullable
    public static <T> List<T> getListResponse(IoTResponse response, Class<T> cls) {
        if (response == null) {
            return null;
        }
        Object data = response.getData();
        if (data == null) {
            return null;
        }
        try {
            return JSON.parseArray(data.toString(), cls);
        } catch (JSONException e) {
            Logger.logAndToastInDevEnv(e);
            return null;
        }
    }

    @Nullable
    public static <T> IoTListRes<T> getIoTListResponse(IoTResponse response, Class<T> cls) {
        if (response == null) {
            return null;
        }
        Object data = response.getData();
        if (data == null) {
            return null;
        }
        try {
            // The empty anonymous subclass keeps the generic signature IoTListRes<T>, and passing
            // cls fills in T at runtime, which erasure would otherwise lose, so items parse as cls
            // rather than as generic JSON objects.
            return JSON.parseObject(data.toString(), new TypeReference<IoTListRes<T>>(cls) {
            });
        } catch (JSONException e) {
            Logger.logAndToastInDevEnv(e);
            return null;
        }
    }

    @Nullable
    public static <T> IoTOffsetRes<T> getIoTOffsetResponse(IoTResponse response, Class<T> cls) {
        if (response == null) {
            return null;
        }
        Object data = response.getData();
        if (data == null) {
            return null;
        }
        try {
            // Uses the same TypeReference technique as getIoTListResponse, for the offset-paged
            // wrapper.
            return JSON.parseObject(data.toString(), new TypeReference<IoTOffsetRes<T>>(cls) {
            });
        } catch (JSONException e) {
            Logger.logAndToastInDevEnv(e);
            return null;
        }
    }

    public static <T> Func1<IoTResponse, Observable<T>> convert(final Class<T> cls) {
        return response -> {
            T t = getResponse(response, cls);
            if (t == null) {
                // Only debug builds put the class name into the error message; release builds use
                // the message-less exception.
                if (AppUtils.isAppDebug()) {
                    return Observable.error(new IoTDataException(cls.getName() + "is null"));
                } else {
                    return Observable.error(new IoTDataException());
                }
            } else {
                return Observable.just(t);
            }
        };
    }

    public static <T> Func1<IoTResponse, Observable<List<T>>> convertList(final Class<T> cls) {
        return response -> {
            List<T> list = getListResponse(response, cls);
            if (list == null) {
                // The list, IoTListRes and offset converters all fail with a message-less
                // IoTDataException, whatever the build type.
                return Observable.error(new IoTDataException());
            } else {
                return Observable.just(list);
            }
        };
    }

    public static <T> Func1<IoTResponse, Observable<IoTListRes<T>>> convertIoTList(final Class<T> cls) {
        return response -> {
            IoTListRes<T> list = getIoTListResponse(response, cls);
            if (list == null) {
                return Observable.error(new IoTDataException());
            } else {
                return Observable.just(list);
            }
        };
    }

    public static <T> Func1<IoTResponse, Observable<IoTOffsetRes<T>>> convertIoTOffsetList(final Class<T> cls) {
        return response -> {
            IoTOffsetRes<T> list = getIoTOffsetResponse(response, cls);
            if (list == null) {
                return Observable.error(new IoTDataException());
            } else {
                return Observable.just(list);
            }
        };
    }

}
