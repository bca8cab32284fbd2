/*
 * ARouter service at "/service/configCenterService" that reads string settings from OrangeConfig,
 * always in the fixed namespace "tmyp_future". init asks Orange to check for updated config.
 */
package com.prilatia.smart.service.framework.arouter;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.taobao.orange.OrangeConfig;
import com.prilatia.smart.service.framework.service.ConfigCenterService;
import com.prilatia.smart.service.framework.service.Logger;

@Route(path = "/service/configCenterService")
public class ConfigCenterServiceImpl implements ConfigCenterService {
    public static final String TAG = "ConfigCenter";
    public static final String DEF_NAME_SPACE = "tmyp_future";
    @Override
    public void init(Context context) {
        // Forces an update check when the service is initialised, so later reads can see the newer
        // values.
        OrangeConfig.getInstance().forceCheckUpdate();
    }

    @Override
    public String getConfig(String key, String defValue) {
        // defValue is returned when Orange has no value for the key in this namespace.
        String value = OrangeConfig.getInstance().getConfig(DEF_NAME_SPACE, key, defValue);
        // Every read is logged with its key and resulting value.
        Logger.d(TAG, "getConfig", key + " : " + value);
        return value;
    }
}
