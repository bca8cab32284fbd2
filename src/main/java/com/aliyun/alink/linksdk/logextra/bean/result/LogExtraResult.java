/*
 * Generic call result whose only content is the public data field.
 */
package com.aliyun.alink.linksdk.logextra.bean.result;

/**
 *  调用结果范型类
 **/
public class LogExtraResult<T> {
    public T data;

}
