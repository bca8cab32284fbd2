package com.aliyun.iot.base;

/**
 * 基础回调接口
 * @param <T> 返回的数据类型
 */

public interface BaseCallBack<T> {
    //onSuccess返回的数据类型描述到文档中
    void onSuccess(T result);
    //onFail要展示的提示语句中文描述到文档中
    void onFail(int errorCode, String errorMessage);

}
