/*
 * Per-module startup settings: which thread runs init, which modules must initialize first, and
 * when.
 */
package com.aliyun.iot.modules.base;

import java.util.List;

public class InitConfig {

    public boolean isInitInMainThread = true;

    public List<Class> dependencies;

    public InitPolicy initPolicy = InitPolicy.INIT_NOW;

    public enum InitPolicy {
        INIT_NOW,
        INIT_AFTER_HOMEPAGE,
    }
}
