// Stand-in for the device-center SDK's environment switch (which provisioning environment to use).
package com.aliyun.alink.business.devicecenter.base;

public class DCEnvHelper {
    private static boolean useTgEnv;

    public static void setUseTgEnv(boolean use) {
        useTgEnv = use;
    }
}
