/*
 * Answers PHA SDK configuration lookups from the app's config center, passing an empty string as
 * the default for each key.
 */
package com.prilatia.smart.service.framework.browser.pha;

import com.taobao.pha.core.IConfigProvider;
import com.prilatia.smart.service.framework.utils.ConfigCenterUtils;

public class PhaConfigProvider extends IConfigProvider.DefaultConfigProvider {

    @Override
    public String getConfig(String key) {
        return ConfigCenterUtils.getConfig(key, "");
    }
}
