// Stand-in for the BoneKit SDK's BoneServiceInstanceManager: creates and keeps the JS service
// instances of one page, hands out their ids; SINGLE_INSTANCE services are shared by all pages.
package com.aliyun.iot.aep.sdk.bridge.core;

import android.content.Context;
import android.text.TextUtils;

import com.aliyun.iot.aep.sdk.bridge.core.service.BoneService;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneServiceFactory;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneServiceMode;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class BoneServiceInstanceManager {
    private static final Map<String, String> sharedIds = new HashMap<>();
    private static final Map<String, BoneService> sharedInstances = new HashMap<>();

    private final Context context;
    private final Map<String, String> ids = new HashMap<>();
    private final Map<String, BoneService> instances = new HashMap<>();

    public BoneServiceInstanceManager(Context context) {
        this.context = context == null ? null : context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    /** The id of the page's instance of the service (created on first use); null when no factory serves it. */
    public String getServiceId(String sdkName, String serviceName) {
        BoneServiceFactory factory = BoneServiceFactoryRegistry.findBoneServiceFactory(sdkName, serviceName);
        if (factory == null) {
            return null;
        }
        String key = factory.getSDKName() + "/" + serviceName.toLowerCase();
        boolean shared = factory.getMode(serviceName) == BoneServiceMode.SINGLE_INSTANCE;
        Map<String, String> idMap = shared ? sharedIds : ids;
        Map<String, BoneService> instanceMap = shared ? sharedInstances : instances;
        synchronized (idMap) {
            String id = idMap.get(key);
            if (id != null) {
                return id;
            }
            BoneService service = factory.generateInstance(context, serviceName);
            if (service == null) {
                return null;
            }
            service.onInitialize(context);
            id = UUID.randomUUID().toString();
            idMap.put(key, id);
            instanceMap.put(id, service);
            return id;
        }
    }

    public BoneService getService(String serviceId) {
        if (TextUtils.isEmpty(serviceId)) {
            return null;
        }
        synchronized (ids) {
            BoneService service = instances.get(serviceId);
            if (service != null) {
                return service;
            }
        }
        synchronized (sharedIds) {
            return sharedInstances.get(serviceId);
        }
    }

    /** Destroys the page's own instances; shared ones live on. */
    public void destroy() {
        synchronized (ids) {
            for (BoneService service : instances.values()) {
                service.onDestroy();
            }
            instances.clear();
            ids.clear();
        }
    }
}
