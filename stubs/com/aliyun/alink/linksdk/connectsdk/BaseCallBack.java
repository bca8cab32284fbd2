// Stand-in for the linksdk connectsdk's result callback.
package com.aliyun.alink.linksdk.connectsdk;

public interface BaseCallBack<T> {
    void onSuccess(T data);

    void onFail(int code, String msg);
}
