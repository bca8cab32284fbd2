// Stand-in for aliuser's ServiceFactory: the sign-in's services by interface. The storage
// service reads the app keys from the security guard's static data store (SecurityGuard
// stand-in); an app key it can't read is null.
package com.ali.user.mobile.service;

import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.aliyun.iot.aep.sdk.framework.AApplication;

import java.util.HashMap;
import java.util.Map;

public class ServiceFactory {
    private static final Map<Class<?>, Object> services = new HashMap<>();

    static {
        services.put(StorageService.class, new StorageService() {
            @Override
            public String getAppKey(int index) {
                try {
                    return SecurityGuardManager.getInstance(AApplication.getInstance()).getStaticDataStoreComp().getAppKeyByIndex(index, "");
                } catch (Exception e) {
                    return null;
                }
            }
        });
    }

    public static synchronized <T> T getService(Class<T> type) {
        return type.cast(services.get(type));
    }
}
