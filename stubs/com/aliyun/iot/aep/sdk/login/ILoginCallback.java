// Stand-in for the aep login SDK's ILoginCallback: the result of a login.
package com.aliyun.iot.aep.sdk.login;

public interface ILoginCallback {
    void onLoginSuccess();

    void onLoginFailed(int code, String error);
}
