/*
 * ARouter provider contract for reading a configuration value by key, with a caller-supplied
 * default.
 */
package com.prilatia.smart.service.framework.service;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ConfigCenterService extends IProvider {

    String getConfig(String key, String def);
}
