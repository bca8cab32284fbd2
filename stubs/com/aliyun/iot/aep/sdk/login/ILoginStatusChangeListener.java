// Stand-in for the aep login SDK's ILoginStatusChangeListener: told when the user logs in or out.
package com.aliyun.iot.aep.sdk.login;

public interface ILoginStatusChangeListener {
    void onLoginStatusChange();
}
