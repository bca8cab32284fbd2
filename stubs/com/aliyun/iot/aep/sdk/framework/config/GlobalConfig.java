// Stand-in for the aep SDK's GlobalConfig: the app's environment settings kept in memory.
package com.aliyun.iot.aep.sdk.framework.config;

public class GlobalConfig {
    public static final String BONE_ENV_RELEASE = "release";
    private static final GlobalConfig INSTANCE = new GlobalConfig();
    private String boneEnv = BONE_ENV_RELEASE;

    public static GlobalConfig getInstance() {
        return INSTANCE;
    }

    public String getBoneEnv() {
        return boneEnv;
    }

    public void setBoneEnv(String boneEnv) {
        this.boneEnv = boneEnv;
    }
}
