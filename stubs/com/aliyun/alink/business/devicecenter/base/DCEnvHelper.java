// Stands in for the device-center SDK's DCEnvHelper: whether device adding runs in the Genie (Tg)
// environment or the IoT platform's.
package com.aliyun.alink.business.devicecenter.base;

public class DCEnvHelper {
    private static volatile boolean useTgEnv;

    public static void setUseTgEnv(boolean use) {
        useTgEnv = use;
    }

    public static boolean isTgEnv() {
        return useTgEnv;
    }
}
