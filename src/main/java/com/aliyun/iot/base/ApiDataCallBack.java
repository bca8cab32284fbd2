package com.aliyun.iot.base;

//数据类型回调
public abstract class ApiDataCallBack<T> implements BaseCallBack<T>{

}
