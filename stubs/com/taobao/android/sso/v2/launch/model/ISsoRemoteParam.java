// Stand-in for the SSO SDK's ISsoRemoteParam: what the app tells single sign-on about itself.
package com.taobao.android.sso.v2.launch.model;

public interface ISsoRemoteParam {
    String getTtid();

    String getImei();

    String getImsi();

    String getDeviceId();

    String getAppKey();

    String getUmidToken();

    String getAtlas();

    String getApdid();

    String getServerTime();
}
