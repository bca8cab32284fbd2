// Stand-in for ACCS's client GlobalConfig: whether the app was restarted by the system.
package com.taobao.accs.client;

public class GlobalConfig {
    public static boolean isSysRestart = true;

    public static void setSysRestart(boolean sysRestart) {
        isSysRestart = sysRestart;
    }
}
