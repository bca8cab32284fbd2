// Stand-in for the aep SDK's IoTSmart entry point: init with the product environment (kept in the
// framework's GlobalConfig), the chosen country, and the language GlobalConfig holds; init starts the
// thing model and opens the mobile channel.
package com.aliyun.iot.aep.sdk;

import com.aliyun.alink.linksdk.cmp.api.ConnectSDK;
import com.aliyun.iot.aep.sdk.apiclient.adapter.APIGatewayHttpAdapterImpl;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.framework.config.GlobalConfig;
import com.aliyun.iot.aep.sdk.framework.sdk.SDKManager;
import com.ut.device.UTDevice;

public class IoTSmart {
    private static Country country;

    public static class InitConfig {
        private String productEnv = "production";

        public InitConfig setProductEnv(String productEnv) {
            this.productEnv = productEnv;
            return this;
        }

        public String getProductEnv() {
            return productEnv;
        }
    }

    public static class Country {
        public String areaName;
        public String code;
        public String domainAbbreviation;
        public String isoCode;
        public String pinyin;
    }

    public interface ICountrySetCallBack {
        void onCountrySet(boolean success);
    }

    public static void init(AApplication app, InitConfig config) {
        GlobalConfig.getInstance().setInitConfig(config != null ? config : new InitConfig());
        SDKManager.prepareForInitSdk(app);
        SDKManager.init_underUiThread(app);
        // the mobile channel connects as this install's device: the app key's product, the utdid
        ConnectSDK.getInstance().openPersistentConnection(
                APIGatewayHttpAdapterImpl.getAppKey(app, GlobalConfig.getInstance().getAuthCode()), UTDevice.getUtdid(app));
        com.aliyun.alink.linksdk.tmp.TmpSdk.init(app);
    }

    public static Country getCountry() {
        return country;
    }

    public static void setCountry(Country newCountry, ICountrySetCallBack callBack) {
        country = newCountry;
        if (callBack != null) callBack.onCountrySet(newCountry != null);
    }

    public static String getLanguage() {
        String language = GlobalConfig.getInstance().getLanguage();
        return language != null ? language : "zh-CN";
    }
}
