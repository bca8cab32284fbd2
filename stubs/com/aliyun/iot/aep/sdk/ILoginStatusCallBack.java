// Stand-in for the aep SDK's login status callback (com.aliyun.iot.aep.sdk): told when the user
// has logged in or out (see LoginStatusHelper).
package com.aliyun.iot.aep.sdk;

public interface ILoginStatusCallBack {
    void loginSucces();

    void logOutSuccess();
}
