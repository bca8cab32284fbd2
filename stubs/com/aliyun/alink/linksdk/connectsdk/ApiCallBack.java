// Stand-in for the linksdk connectsdk's API callback. An abstract class, so that the type argument
// of an anonymous subclass (new ApiCallBack<X>() {...}) can be read to parse the answer into X.
package com.aliyun.alink.linksdk.connectsdk;

public abstract class ApiCallBack<T> implements BaseCallBack<T> {
    @Override
    public abstract void onSuccess(T data);

    @Override
    public abstract void onFail(int code, String msg);
}
