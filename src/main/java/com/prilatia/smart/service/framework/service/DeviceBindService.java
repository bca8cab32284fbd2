/*
 * ARouter provider contract for device registration and user binding; LoginEventReceiver calls
 * bindUser after a successful login.
 */
package com.prilatia.smart.service.framework.service;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface DeviceBindService extends IProvider {
    void register();

    void bindUser();

    void unbindUser();
}
