package com.aliyun.iot.ilop.page.device.module.base;

import java.io.Serializable;

/**
 * Parsed API response; code 200 means success for PresenterSender, whatever message says.
 */
public class PresenterResponse<T> implements Serializable {


    /**
     * 返回结果,以此为准
     * {"message":"","code":200}
     * {"localizedMsg":"成功","code":200}
     * {"message":"success","code":200}
     */
    public int code;
    /**
     * 返回 msg 提示
     */
    public String message;
    /**
     * 转义之后返回msg 提示
     */
    public String localizedMsg;

    /**
     * 如果成功，则有这个值
     */
    public T data;

}
