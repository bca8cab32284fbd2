// Stand-in for the PHA SDK's TempSwitches (switches read from the config provider).
package com.taobao.pha.core.utils;

import com.taobao.pha.core.PHASDK;

public class TempSwitches {
    public static boolean enableIgnoreSslError() {
        return "true".equals(PHASDK.configProvider().getConfig("enable_ignore_ssl_error"));
    }
}
