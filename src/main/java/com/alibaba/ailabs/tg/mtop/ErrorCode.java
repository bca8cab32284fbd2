package com.alibaba.ailabs.tg.mtop;

/**
 * 调用Mtop之后，返回的错误码
 */
public class ErrorCode {
    //用户被踢出，需要重新登录
    public static final String USER_LOGOUT = "FAIL_ERROR_USER_LOGOUT";
    //全局错误码, 授权访问非法
    public static final String AUTH_ACCESS_ILLEGAL = "FAIL_BIZ_AUTH_ACCESS_ILLEGAL";
    //全局错误码，由于设备存在非法行为被禁止
    public static final String DEVICE_ILLEGAL = "FAIL_BIZ_DEVICE_ILLEGAL";
    //在网络断开时获得网络错误
    public static final String ERROR_CODE_NETWORK_ERROR = "ANDROID_SYS_NETWORK_ERROR";
    //soundprint创建失败
    public static final String SOUNDPRINT_CREATE_FAIL = "FAIL_BIZ_SOUNDPRINT_CREATE_FAIL";
    //soundpay下单失败
    public static final String SOUNDPRINT_PAY_CREATE_FAIL = "FAIL_BIZ_SOUNDPRINT_PAY_CREATE_FAIL";
    //已经存在，无需再绑定
    public static final String SOUNDPRINT_PAY_ALREADY_EXIST = "FAIL_BIZ_SOUNDPRINT_PAY_ALREADY_EXIST";
    //您的账号或者您的账户存在安全隐患，请检查后再操作
    public static final String SOUNDPRINT_PAY_ACCOUNT_INSECURE = "FAIL_BIZ_SOUNDPRINT_PAY_ACCOUNT_INSECURE";
    //未签约
    public static final String SOUNDPRINT_PAY_ALIPAY_UNSIGNED = "FAIL_BIZ_SOUNDPRINT_PAY_ALIPAY_UNSIGNED";
    //设备不在线
    public static final String ERROR_CODE_DEVICE_OFFLINE = "FAIL_BIZ_SOUNDPRINT_DEVICE_OFFLINE";
    //tg-server通知设备失败
    public static final String ERROR_CODE_NOTIFY_DEVICE_FAILED = "FAIL_BIZ_SOUNDPRINT_NOTIFY_DEVICE_FAILED";
    //设备请求信息不同
    public static final String FAIL_BIZ_AUTH_DEVICE_LOST = "FAIL_BIZ_AUTH_DEVICE_LOST";
    //正在刷新用户信息，请等待
    public static final String FAIL_BIZ_IS_REFRESHING_AUTH_INFO = "FAIL_BIZ_IS_REFRESHING_AUTH_INFO";
    //tg-server消息转发失败
    public static final String TG_SERVER_ERROR_FAIL_BIZ_MESSAGE_NOT_SUPORT = "FAIL_BIZ_MESSAGE_NOT_SUPORT";
}
