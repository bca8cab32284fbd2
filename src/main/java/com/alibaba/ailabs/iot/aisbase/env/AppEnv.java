package com.alibaba.ailabs.iot.aisbase.env;

import app.mesh.provision.core.internal.util.ClassUtils;

/**
 * The app environment the BLE SDK runs in.
 */
public class AppEnv {
    /** Whether the app talks to its cloud through mtop (set by the app at start). */
    public static boolean IS_GENIE_ENV = ClassUtils.hasClass("mtopsdk.mtop.domain.MtopRequest");
}
