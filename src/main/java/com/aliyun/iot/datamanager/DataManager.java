/*
 * Fetches server data for a request and chooses, by a strategy code, between the network and a
 * locally cached copy. get reads the callback's declared type through getMappingClazz. It then
 * either sends through NewDataApiClient, which parses the reply and caches any NewDataReponse
 * under the MD5 of the request, or reads that same key from DataStore. The cache key comes only
 * from the request's serialized content, so two requests with equal fields share one entry.
 */
package com.aliyun.iot.datamanager;

import androidx.annotation.NonNull;

import com.aliyun.alink.linksdk.connectsdk.ApiCallBack;
import com.aliyun.alink.linksdk.connectsdk.ApiHelper;
import com.aliyun.alink.linksdk.connectsdk.BaseApiRequest;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 新数据管理器
 * 1. 可以有本地缓存
 * 2. 非单例
 * 3. 需要继承NewDataReponse类才能使用
 * 4. 数据被本地缓存，对应的是Response的dataStoreKey;
 * 需要调用 clear 接口来清除缓存
 *
 */
public class DataManager<T> {
    /**
     * 默认策略，先走请求，失败则取缓存
     */
    public static final int STRATEGY_DEFALUT = 0;
    /**
     * 直接访问服务端，不使用本地缓存数据
     */
    public static final int STRATEGY_REMOTE_ONLY = 1;
    /**
     * 先取缓存，没有则走请求
     */
    public static final int STRATEGY_LOCAL_PREFER = 2;
    /**
     * 只拿缓存，没有直接报错
     */
    public static final int STRATEGY_LOCAL_ONLY = 3;
    /**
     * 先走请求，与默认策略相同
     */
    public static final int STRATEGY_REMOTE_PREFER = 0;
    /**
     * 交互的设备数量
     */
    private static int deviceCount = 0;

    /**
     * 获取返回的实体类型和是否是一个列表
     */
    public static ApiHelper.MappingClass getMappingClazz(ApiCallBack callBack) {
        // Reads the first type argument of the callback class's generic superclass, so only a
        // subclass declared with a type argument, such as an anonymous ApiCallBack<Foo>, yields a
        // type; otherwise the cast fails, the catch leaves type null, and the mapping carries a
        // null class.
        Type type = null;
        boolean isList = false;
        try {
            if (callBack != null) {
                type = ((ParameterizedType) callBack.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
                // For ApiCallBack<Foo> the argument Foo is already a plain class, so this cast
                // throws; the outer catch then keeps type as Foo with isList false.
                Class cls = (Class) ((ParameterizedType) type).getRawType();
                // For ApiCallBack<List<Foo>> the raw type is List, so isList becomes true and the
                // next step unwraps type to Foo.
                if (cls == List.class) {
                    isList = true;
                    try {
                        type = ((ParameterizedType) type).getActualTypeArguments()[0];
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception e) {
            // 类型无法解析时按非列表处理
        }
        // Tells NewDataApiClient whether to parse the reply as a JSON array or object, and into
        // which class.
        ApiHelper.MappingClass mapping = new ApiHelper.MappingClass(isList, (Class) type);
        return mapping;
    }

    /**
     * 数据获取，自带缓存
     *
     * @param request  请求
     * @param callBack 回调
     * @param strategy 策略
     */
    public static void get(@NonNull final BaseApiRequest request, final ApiCallBack callBack, final int strategy) {
        // A null request returns without calling the callback, so a caller waiting on it gets no
        // reply at all.
        if (request == null) {
            return;
        }
        // Computed once before the switch, so every strategy that reaches the network parses with
        // the same mapping.
        final ApiHelper.MappingClass mappingClazz = getMappingClazz(callBack);
        // STRATEGY_REMOTE_PREFER shares the value 0 with STRATEGY_DEFALUT and so takes the default
        // path; any value other than 0 to 3 reports "wrong strategy".
        switch (strategy) {
            case STRATEGY_REMOTE_ONLY:
            case STRATEGY_DEFALUT:
                // By the time a reply reaches this wrapper, NewDataApiClient has already parsed it
                // and cached it.
                NewDataApiClient.getInstance().send(request, mappingClazz, new ApiCallBack() {

                    @Override
                    public void onSuccess(Object data) {
                        if (callBack != null)
                            callBack.onSuccess(data);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // Only the default strategy falls back to the cache; remote-only passes
                        // the failure on unchanged. The lookup uses the key the client stores on
                        // success, so it finds data only if an equal request once succeeded and
                        // the cache was not cleared since.
                        if (strategy == STRATEGY_DEFALUT) {
                            if (request != null) {
                                NewDataReponse oldData = DataStore.getNew(NewDataApiClient.requestMd5Get(request));
                                if (oldData != null) {
                                    if (callBack != null)
                                        callBack.onSuccess(oldData);
                                } else {
                                    if (callBack != null) {
                                        // With no cached copy, the original network code and
                                        // message are reported.
                                        callBack.onFail(code, msg);
                                    }
                                }
                            } else {
                                if (callBack != null) {
                                    callBack.onFail(code, msg);
                                }
                            }
                        } else {
                            if (callBack != null)
                                callBack.onFail(code, msg);
                        }
                    }
                });
                break;
            case STRATEGY_LOCAL_PREFER:
                // A cache hit answers without any network call, whatever the age of the stored
                // copy.
                NewDataReponse oldData = DataStore.getNew(NewDataApiClient.requestMd5Get(request));
                if (oldData != null) {
                    if (callBack != null)
                        callBack.onSuccess(oldData);
                } else {
                    // On a miss the caller's callback is passed straight to the client, which
                    // still caches the reply for later local reads.
                    NewDataApiClient.getInstance().send(request, mappingClazz, callBack);
                }
                break;
            case STRATEGY_LOCAL_ONLY:

                oldData = DataStore.getNew(NewDataApiClient.requestMd5Get(request));
                if (oldData != null) {
                    if (callBack != null)
                        callBack.onSuccess(oldData);
                } else {
                    // Code 0 with a fixed message marks an empty cache; no request is made.
                    if (callBack != null)
                        callBack.onFail(0, "no cache in DataManager");
                }
                break;
            default:
                if (callBack != null)
                    callBack.onFail(0, "wrong strategy");
                break;
        }
    }

    /**
     * 保存数据
     *
     * @param data 要缓存的数据
     */
    public static void store(NewDataReponse data) {
        // DataStore.put skips data whose key is null or empty, so a response must carry a key, as
        // NewDataApiClient sets one, to be cached.
        DataStore.put(data);
    }

    /**
     * 清空数据
     */
    public static void clear() {
        // Wipes the whole preferences file used by DataStoreUtil, not only entries written through
        // this class.
        DataStore.clear();
    }

    /**
     * 获得设备数量
     *
     * @return 设备数量
     */
    public static int getDeviceCount() {
        return deviceCount;
    }

    /**
     * 设置设备数量
     *
     * @param count 设备数量
     */
    public static void setDeviceCount(int count) {
        // Stores the value as given, with no range check, in a static field shared by every caller
        // in the process.
        deviceCount = count;
    }
}
