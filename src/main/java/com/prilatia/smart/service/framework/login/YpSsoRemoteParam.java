/*
 * Supplies the device and app parameters an SSO launch needs. Most come from the login SDK's
 * DataProviderFactory data provider, and the UMID token comes from AppInfo.
 */
package com.prilatia.smart.service.framework.login;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.info.AppInfo;
import com.taobao.android.sso.v2.launch.model.ISsoRemoteParam;
import com.taobao.login4android.constants.LoginEnvType;

public class YpSsoRemoteParam implements ISsoRemoteParam {

    @Override
    public String getTtid() {
        return DataProviderFactory.getDataProvider().getTTID();
    }

    @Override
    public String getImei() {
        return DataProviderFactory.getDataProvider().getImei();
    }

    @Override
    public String getImsi() {
        return DataProviderFactory.getDataProvider().getImsi();
    }

    @Override
    public String getDeviceId() {
        return DataProviderFactory.getDataProvider().getDeviceId();
    }

    @Override
    public String getAppKey() {
        return DataProviderFactory.getDataProvider().getAppkey();
    }

    @Override
    public String getUmidToken() {
        return AppInfo.getInstance().getUmidToken();
    }

    @Override
    public String getAtlas() {
        // Returns "daily" only when the provider's environment equals the DEV SDK environment;
        // every other environment yields an empty string.
        return DataProviderFactory.getDataProvider().getEnvType() == LoginEnvType.DEV.getSdkEnvType()
                ? "daily" : "";
    }

    @Override
    public String getApdid() {
        return "";
    }

    @Override
    public String getServerTime() {
        // Returns the four-letter text "null", not a null reference.
        return "null";
    }
}
