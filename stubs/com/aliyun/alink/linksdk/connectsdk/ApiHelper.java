// Stand-in for the linksdk connectsdk's ApiHelper: turns a BaseApiRequest into an API call (path and
// version from its API_PATH/API_VERSION fields, parameters from its other instance fields), hands it
// to the in-process cloud and answers on the main thread, parsed into the callback's type argument;
// like the apiclient's iotAuth requests, it first has a session made when none is valid.
package com.aliyun.alink.linksdk.connectsdk;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientImpl;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.cloudstub.Cloud;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiHelper {
    private static final ApiHelper INSTANCE = new ApiHelper();
    private static boolean debug;
    private final Handler main = new Handler(Looper.getMainLooper());

    public static ApiHelper getInstance() {
        return INSTANCE;
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    /** The class an answer's data is parsed into, and whether the data is a list of it. */
    public static class MappingClass {
        public boolean isList;
        public Class mappingClass;

        public MappingClass(boolean isList, Class mappingClass) {
            this.isList = isList;
            this.mappingClass = mappingClass;
        }
    }

    /**
     * Reads the type argument of the callback's class. A callback that only forwards to another
     * callback (its type argument a type variable) is followed to the callback it captured.
     */
    public static MappingClass getMappingClazz(BaseCallBack callBack) {
        return mapping(callBack, 0);
    }

    private static MappingClass mapping(Object callBack, int depth) {
        if (callBack == null || depth > 4) {
            return new MappingClass(false, null);
        }
        Type type = callBack.getClass().getGenericSuperclass();
        if (!(type instanceof ParameterizedType)) {
            for (Type t : callBack.getClass().getGenericInterfaces()) {
                if (t instanceof ParameterizedType) {
                    type = t;
                }
            }
        }
        if (type instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (arg instanceof Class) {
                return new MappingClass(false, (Class) arg);
            }
            if (arg instanceof ParameterizedType) {
                Type raw = ((ParameterizedType) arg).getRawType();
                if (raw == List.class) {
                    Type item = ((ParameterizedType) arg).getActualTypeArguments()[0];
                    return new MappingClass(true, item instanceof Class ? (Class) item : null);
                }
                return new MappingClass(false, (Class) raw);
            }
            if (arg instanceof TypeVariable) {
                for (Field f : callBack.getClass().getDeclaredFields()) {
                    if (BaseCallBack.class.isAssignableFrom(f.getType())) {
                        try {
                            f.setAccessible(true);
                            return mapping(f.get(callBack), depth + 1);
                        } catch (IllegalAccessException ignored) {
                        }
                    }
                }
            }
        }
        return new MappingClass(false, null);
    }

    private static String stringField(Object request, String name) {
        // The most derived declaration that holds a value wins.
        for (Class<?> c = request.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                Object v = f.get(request);
                if (v != null && !"".equals(v)) {
                    return v.toString();
                }
            } catch (NoSuchFieldException | IllegalAccessException ignored) {
            }
        }
        return null;
    }

    private static boolean isSetting(String name) {
        return name.equals("REQUEST_METHOD") || name.startsWith("MTOP_") || name.startsWith("API_")
                || name.equals(name.toUpperCase()) && name.length() > 1 && Character.isLetter(name.charAt(0));
    }

    /** The request's parameters: its instance fields, the settings and constants left out. */
    public static Map<String, Object> params(BaseApiRequest request) {
        Map<String, Object> params = new HashMap<>();
        for (Class<?> c = request.getClass(); c != null && c != BaseApiRequest.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || f.isSynthetic() || isSetting(f.getName())
                        || params.containsKey(f.getName())) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    Object v = f.get(request);
                    if (v != null) {
                        params.put(f.getName(), JSON.toJSON(v));
                    }
                } catch (IllegalAccessException ignored) {
                }
            }
        }
        return params;
    }

    public void send(final BaseApiRequest request, final ApiCallBack callBack) {
        // sent on the gateway with the IoT session (iotAuth), as the apiclient sends it: one is made first when none is valid
        IoTAPIClientImpl.withSession(() -> sendNow(request, callBack));
    }

    private void sendNow(final BaseApiRequest request, final ApiCallBack callBack) {
        final String path = stringField(request, "API_PATH");
        final String version = stringField(request, "API_VERSION");
        final MappingClass mapping = getMappingClazz(callBack);
        final IoTResponse response = path == null ? null : Cloud.get().handle(path, version, params(request));
        main.post(new Runnable() {
            @Override
            public void run() {
                if (callBack == null) {
                    return;
                }
                if (response == null) {
                    callBack.onFail(400, "request without API_PATH: " + request.getClass().getName());
                    return;
                }
                if (response.getCode() != 200) {
                    callBack.onFail(response.getCode(), response.getLocalizedMsg());
                    return;
                }
                Object data = response.getData();
                if (data != null && mapping.mappingClass != null && mapping.mappingClass != Object.class
                        && !mapping.mappingClass.isInstance(data)) {
                    try {
                        String json = JSON.toJSONString(data);
                        data = mapping.isList ? JSON.parseArray(json, mapping.mappingClass)
                                : JSON.parseObject(json, mapping.mappingClass);
                    } catch (RuntimeException e) {
                        callBack.onFail(-1, "answer of " + path + " does not parse: " + e.getMessage());
                        return;
                    }
                }
                callBack.onSuccess(data);
            }
        });
    }
}
