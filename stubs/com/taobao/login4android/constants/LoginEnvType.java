// Stand-in for login4android's LoginEnvType: the login server environments.
package com.taobao.login4android.constants;

public enum LoginEnvType {
    DEV(0), PRE(1), ONLINE(2);

    private final int sdkEnvType;

    LoginEnvType(int sdkEnvType) {
        this.sdkEnvType = sdkEnvType;
    }

    public int getSdkEnvType() {
        return sdkEnvType;
    }
}
