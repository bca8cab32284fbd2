// Stand-in for the aep login SDK's ILoginAdapter: the account system the login goes through.
package com.aliyun.iot.aep.sdk.login;

public interface ILoginAdapter {
    void login(ILoginCallback callback);

    void registerLoginListener(ILoginStatusChangeListener listener);
}
