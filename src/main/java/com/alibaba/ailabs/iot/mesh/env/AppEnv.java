/*
 * Works out at class load which host environment the code runs in, by checking whether marker
 * classes can be loaded, and flags one device build for special handling. IS_ILOP_ENV reads
 * IS_GENIE_ENV, so it must stay declared after it.
 */
package com.alibaba.ailabs.iot.mesh.env;

import app.mesh.provision.core.internal.util.ClassUtils;

import android.os.Build;

/**
 * App运行环境
 */
public class AppEnv {
    public static final String MTOP_CLASS_NAME = "mtopsdk.mtop.domain.MtopRequest";
    /**
     * 是否精灵环境
     */
    public static boolean IS_GENIE_ENV = isGenieAppEnv();
    /**
     * 是否ilop环境
     */
    public static boolean IS_ILOP_ENV = ClassUtils.hasClass("com.aliyun.iot.aep.sdk.apiclient.IoTAPIClient") && !IS_GENIE_ENV;

    /**
     * Returns true only if the MTOP_CLASS_NAME class loads; a failed lookup prints its stack trace
     * and yields false.
     */
    public static boolean isGenieAppEnv() {
        boolean result;
        try {
            Class.forName(MTOP_CLASS_NAME);
            result = true; //精灵环境
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            result = false;//非精灵环境
        }
        return result;
    }

    /**
     * 是否为需要特殊兼容的系统（Android 10 的 STK-AL00 机型）
     */
    public static boolean SPECIAL_COMPATIBILITY_SYSTEM;

    static {
        // All three build values must match, or the flag keeps its default false.
        if ("10".equals(Build.VERSION.RELEASE) && "STK-AL00".equals(Build.MODEL) && "STK-AL00".equals(Build.BOARD)) {
            SPECIAL_COMPATIBILITY_SYSTEM = true;
        }
    }
}
