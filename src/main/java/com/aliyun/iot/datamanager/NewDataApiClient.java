/*
 * Sends requests through ApiHelper, turns the raw reply into typed objects with fastjson, and
 * caches single NewDataReponse results under a key derived from the request. requestMd5Get builds
 * that key as the lowercase hex MD5 of the request's Gson JSON, so it matches across calls for
 * requests with equal field values. DataManager reads the cache back with the same key.
 * getInstance creates one shared instance lazily.
 */
package com.aliyun.iot.datamanager;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.connectsdk.ApiCallBack;
import com.aliyun.alink.linksdk.connectsdk.ApiHelper;
import com.aliyun.alink.linksdk.connectsdk.BaseApiRequest;
import com.google.gson.Gson;

import java.security.MessageDigest;

/**
 * 新数据的请求客户端
 *
 */
public class NewDataApiClient {
    private static NewDataApiClient client;

    public static NewDataApiClient getInstance() {
        if (client == null) {
            client = new NewDataApiClient();
        }
        return client;
    }

    /**
     * 将请求通过ApiHelper发送
     *
     * @param request      请求实体
     * @param mappingClass 返回格式
     * @param callBack     回调
     */
    public void send(@NonNull final BaseApiRequest request,
                     final ApiHelper.MappingClass mappingClass,
                     final ApiCallBack callBack) {
        // The caller's callback is wrapped so that parsing and caching happen before it is called.
        ApiHelper.getInstance().send(request, new ApiCallBack() {

            @Override
            public void onSuccess(Object data) {
                try {
                    Object result;
                    // data.toString() must be JSON: an array when isList is set, an object
                    // otherwise; with a mapping of (true, Foo), text like [{...},{...}] becomes a
                    // List<Foo>.
                    if (mappingClass.isList) {
                        result = JSON.parseArray(data.toString(), mappingClass.mappingClass);
                    } else {
                        result = JSON.parseObject(data.toString(), mappingClass.mappingClass);
                    }
                    // 自动存储这个数据到缓存中
                    if (result instanceof NewDataReponse && request != null) {
                        // Lists never reach here, since a List is not a NewDataReponse; the key is
                        // set before storing so that DataStore.put accepts it and DataManager can
                        // look it up.
                        NewDataReponse response = (NewDataReponse) result;
                        response.setDataStoreKey(NewDataApiClient.requestMd5Get(request));
                        DataStore.put(response);
                    }
                    if (callBack != null)
                        callBack.onSuccess(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception in this block, from parsing, caching or the caller's
                    // onSuccess, is reported through onFail with code -1.
                    onFail(-1, e.getLocalizedMessage());
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (callBack != null)
                    callBack.onFail(code, msg);
            }
        });
    }

    public static final String requestMd5Get(BaseApiRequest request) {
        try {
            Gson gson = new Gson();
            // The whole request is serialized, so every field value goes into the key, and a
            // change in any field gives a different cache entry.
            String json = gson.toJson(request);
            // The empty string returned here and on any failure is refused as a key by
            // DataStore.put, so such requests are never cached.
            if (TextUtils.isEmpty(json)) {
                return "";
            }
            byte[] bs = json.getBytes();
            //创建一个提供信息摘要算法的对象，初始化为md5算法对象
            MessageDigest digest = MessageDigest.getInstance("MD5");
            //计算后获得字节数组,这就是那128位了
            digest.update(bs);
            byte[] b = digest.digest();
            //把数组每一字节（一个字节占八位）换成16进制连成md5字符串
            //创建一个字符串保存加密后的字符串
            StringBuffer sb = new StringBuffer();
            //循环每个字符 将计算结果转化为正整数;
            //转化为16进制
            for (int i = 0; i < b.length; i++) {
                // Masking with 0xff turns a signed byte into 0 to 255, e.g. -1 becomes 255 and is
                // written as ff, while 10 becomes 0a, so the 16 digest bytes yield 32 hex
                // characters.
                int bt = b[i] & 0xff;
                if (bt < 16) { // 将只有一位的加0,保长度为2(md5最短32位)
                    sb.append(0);
                }
                sb.append(Integer.toHexString(bt));
            }
            return sb.toString();
        } catch (Exception e) {
            //如果没有md5这个算法, 会抛出异常, 返回空字符串
            return "";
        }
    }
}
