/*
 * Runs one call described by an MtopServiceMethod. enqueue writes the call's arguments, and common
 * parameters held by MtopHelper, into the method's request object by reflection. It then sends the
 * request through asyncRequestApi and converts the BaseOutDo response for the Callback. Two static
 * maps tie calls to longer-lived objects: mRefMap keeps a call reachable from its callback's
 * enclosing object, and callMap groups calls bound to a NetworkLifecycle so one abort cancels them
 * all. bindTo must run before enqueue for the call to skip mRefMap and to leave callMap when it
 * finishes.
 */
package com.alibaba.ailabs.tg.network.mtop;

import androidx.annotation.NonNull;
import androidx.collection.ArraySet;

import com.alibaba.ailabs.tg.mtop.MtopCommonHelper;
import com.alibaba.ailabs.tg.mtop.OnResponseListener;
import com.alibaba.ailabs.tg.network.Call;
import com.alibaba.ailabs.tg.network.Callback;
import com.alibaba.ailabs.tg.network.Converter;
import com.alibaba.ailabs.tg.network.NetworkLifecycle;
import com.alibaba.ailabs.tg.network.NetworkLifecycleOwner;
import com.alibaba.ailabs.tg.network.mtop.inner.MtopHelper;
import com.alibaba.ailabs.tg.utils.LogUtils;
import com.alibaba.fastjson.JSON;
import com.taobao.tao.remotebusiness.MtopBusiness;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * @see Call
 */
public class MtopCall<T> implements Call<T> {
    /**
     * 通过 mRefMap 保持引用关系，降低mtop返回时因为释放内存导致异常crash
     */
    public static WeakHashMap<Object, Set<MtopCall>> mRefMap = new WeakHashMap<>(4);
    /**
     * 利用Map保存，请求对象与请求生命周期。
     * 在调用网络请求后，将请求对象添加到集合中。
     * 调用 NetworkLifecycle.onAbort()方法来取消与之关联的所有网络请求
     * {@see NetworkLifecycle}
     */
    public static Map<NetworkLifecycle, Set<MtopCall<?>>> callMap = new ConcurrentHashMap<>();
    /**
     * The request object inside is created once per service method and reused by every call of it,
     * because MtopServiceImpl caches the MtopServiceMethod.
     */
    public final MtopServiceMethod<T, ?> mMtopServiceMethod;
    /**
     * Arguments of the proxied call, matched to paramsKeys by index; a proxy passes null when the
     * method has no parameters.
     */
    public final Object[] mArgs;
    public final Converter.Factory mFactory;
    public OnResponseListener mListener;
    public MtopBusiness mtopBusiness;
    public Callback<T> callback;
    public NetworkLifecycle networkLifecycle;
    /**
     * Set before any other check, so even a call that fails early cannot be enqueued again.
     */
    public boolean isExecuted;

    public MtopCall(MtopServiceMethod mtopServiceMethod, Object[] args, Converter.Factory factory) {
        mMtopServiceMethod = mtopServiceMethod;
        mArgs = args;
        mFactory = factory;
    }

    @Override
    public void enqueue(Callback<T> callback) {
        this.enqueue(callback, 0);
    }

    @Override
    public void enqueue(Callback<T> callback, final int requestType) {
        if (isExecuted) {
            throw new RuntimeException("this call already executed.");
        }
        isExecuted = true;

        this.callback = callback;

        // request is null when @Request was malformed or its class could not be created. The
        // failure is reported with the message in the errCode slot and an empty errMsg.
        if (mMtopServiceMethod.request == null) {
            if (callback != null) {
                callback.onFailure(requestType, "ApiMethod request parser failed", "");
            }
            return;
        }
        // Runs only for unbound calls. The synthetic this$0 field of an inner or anonymous
        // callback holds its enclosing object, and the call is added to that object's set in
        // mRefMap. The call then stays reachable for as long as the enclosing object does. A
        // callback without this field throws NoSuchFieldException, which is swallowed.
        if (null != callback && null == networkLifecycle) {
            try {
                Field field = callback.getClass().getDeclaredField("this$0");
                if (null != field) {
                    field.setAccessible(true);
                    Object instance = field.get(this.callback);
                    Set<MtopCall> webRpcMtopBusinessSet = mRefMap.get(instance);
                    if (null == webRpcMtopBusinessSet) {
                        webRpcMtopBusinessSet = new HashSet<>();
                        mRefMap.put(instance, webRpcMtopBusinessSet);
                    }

                    webRpcMtopBusinessSet.add(this);
                    LogUtils.i("[enqueue]  outer class " + instance.getClass().getName());
                }
                LogUtils.i("[enqueue]  outer class == null");
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }

        try {
            Object request = mMtopServiceMethod.request;

            final Class c = request.getClass();

            /**
             * 处理每一个参数
             */
            for (int i = 0; i < mMtopServiceMethod.paramsKeys.size(); i++) {
                // 参数列表中的参数个数应该大于 注释中的参数个数
                if (mArgs == null || i >= mArgs.length) {
                    // Example: two keys and one argument fill only the first field; the second
                    // field keeps whatever the shared request object held before.
                    LogUtils.e("args size less than @Parameter size");
                    break;
                }
                // getDeclaredField looks only at the request class itself, not its superclasses. A
                // missing name is caught at the end, and then nothing is sent and the callback is
                // never called.
                Field field = c.getDeclaredField(mMtopServiceMethod.paramsKeys.get(i));
                field.setAccessible(true);
                field.set(request, mArgs[i]);
            }

            /**
             * 处理common参数
             */
            List<String> commonParamsKeys = mMtopServiceMethod.commonParamsKeys;
            if (null != commonParamsKeys && commonParamsKeys.size() > 0) {
                if (MtopHelper.getInstance().getRequireCommonParams() == null) {
                    LogUtils.e("commonParams not init");
                } else {
                    // The whole key list is the lookup key, so the map needs an entry for exactly
                    // these names in this order. Each name-value pair returned is written into the
                    // request field of the same name.
                    Map<String, String> commonParams = MtopHelper.getInstance().getRequireCommonParams().get(mMtopServiceMethod.commonParamsKeys);
                    if (null != commonParams) {
                        Set<String> keys = commonParams.keySet();
                        for (String key : keys) {
                            Field field = c.getDeclaredField(key);
                            field.setAccessible(true);
                            field.set(request, commonParams.get(key));
                        }
                    }
                }
            }

            mListener = new OnResponseListener() {
                @Override
                public void onResponseSuccess(BaseOutDo result, int type) {
                    if (null != MtopCall.this.callback) {
                        Object ret = null;
                        if (result != null) {
                            Converter converter;
                            // A factory that returns no converter leaves ret null, so onSuccess
                            // receives null, as it does for a null result.
                            if (mFactory != null) {
                                converter = mFactory.responseConverter(mMtopServiceMethod.responseType);
                            } else {
                                converter = new MtopConverterFactory().responseConverter(mMtopServiceMethod.responseType);
                            }
                            if (converter != null) {
                                // 根据转化器解析数据
                                ret = converter.convert(result);
                            }

                            if (ret == null) {
                                LogUtils.w("converter maybe parser error " + JSON.toJSONString(result) + " " + mMtopServiceMethod.responseType);
                            }
                        }
                        callback.onSuccess(requestType, (T) ret);
                    }
                    // Runs after delivery, so a finished call leaves callMap and drops its
                    // callback.
                    callFinish();
                }

                @Override
                public void onResponseFailed(int requestType, String errCode, String errMsg) {
                    if (null != callback) {
                        callback.onFailure(requestType, errCode, errMsg);
                    }
                    callFinish();
                }
            };

            // By now every argument and common parameter is written into the request. The returned
            // MtopBusiness is kept so abort can cancel it.
            MtopCommonHelper mtop = MtopHelper.getInstance();
            mtopBusiness = mtop.asyncRequestApi(
                    (IMTOPDataObject) request,
                    mMtopServiceMethod.outClass,
                    mMtopServiceMethod.requestMethod,
                    mListener,
                    requestType
            );
            return;
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void abort() {
        // Clearing the callback also makes the success listener skip delivery if a response still
        // arrives after cancelRequest.
        if (mtopBusiness != null) {
            mtopBusiness.cancelRequest();
        }
        callback = null;
    }

    /**
     * Removes this call from its lifecycle's set and drops the whole entry once that set is empty.
     */
    public final void callFinish() {
        if (null != networkLifecycle) {
            Set<MtopCall<?>> mtopCallSet = callMap.get(networkLifecycle);
            if (mtopCallSet != null) {
                mtopCallSet.remove(this);
            }

            if(mtopCallSet == null || mtopCallSet.isEmpty()) {
                callMap.remove(networkLifecycle);
            }
        }
        callback = null;
    }

    @Override
    public Call<T> bindTo(@NonNull NetworkLifecycleOwner lifecycleOwner) {
        // Reuses the lifecycle's set or starts a one-slot ArraySet, then stores it again; binding
        // the same call twice still leaves one entry.
        networkLifecycle = lifecycleOwner.getNetworkLifecycle();
        Set<MtopCall<?>> mtopCalls = callMap.get(networkLifecycle);
        if (null == mtopCalls) {
            mtopCalls = new ArraySet<>(1);
        }
        mtopCalls.add(this);
        callMap.put(networkLifecycle, mtopCalls);
        return this;
    }

    public static void abort(NetworkLifecycle lifecycle) {
        if (lifecycle == null) {
            return;
        }
        // The set is taken out of callMap first, so a later callFinish from these calls finds no
        // entry.
        Set<MtopCall<?>> mtopCallSet = callMap.remove(lifecycle);
        if (mtopCallSet != null) {
            for (MtopCall mtopCall : mtopCallSet) {
                mtopCall.abort();
            }
        }
    }
}
