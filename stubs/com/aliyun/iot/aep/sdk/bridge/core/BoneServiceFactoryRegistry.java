// Stand-in for the BoneKit SDK's BoneServiceFactoryRegistry. The SDK fills it from the classes its
// annotation processor generates for @BoneFactory; here the factories that the project's @BoneFactory
// annotations name are loaded by class name (those not in the build are skipped), and register()
// adds others.
package com.aliyun.iot.aep.sdk.bridge.core;

import android.text.TextUtils;

import com.aliyun.iot.aep.sdk.bridge.core.service.BoneServiceFactory;

import java.util.ArrayList;
import java.util.List;

public class BoneServiceFactoryRegistry {

    static final String[] DECLARED_FACTORIES = {
            "com.aliyun.iot.bha.BoneEventBusFactory",
            "com.aliyun.iot.bha.BoneStatusBarServiceFactory",
            "com.aliyun.alink.linksdk.extbone.BoneRhythmFactory",
            "com.aliyun.iot.meshscene.bone.MeshScenesBoneManagerFactory",
            "com.aliyun.iot.deviceadd.manager.BoneDeviceAddManagerFactory",
    };

    private static final List<BoneServiceFactory> factories = new ArrayList<>();
    private static boolean loaded = false;

    private static synchronized List<BoneServiceFactory> factories() {
        if (!loaded) {
            loaded = true;
            for (String name : DECLARED_FACTORIES) {
                try {
                    factories.add((BoneServiceFactory) Class.forName(name).newInstance());
                } catch (Throwable e) {
                    // not in this build
                }
            }
        }
        return new ArrayList<>(factories);
    }

    public static synchronized void register(BoneServiceFactory factory) {
        factories();
        if (factory != null && !factories.contains(factory)) {
            factories.add(factory);
        }
    }

    /**
     * Finds the factory that serves the named service; a factory of the given SDK is preferred, the
     * service name decides alone when no factory of that SDK serves it. Null when nobody serves it.
     */
    public static BoneServiceFactory findBoneServiceFactory(String sdkName, String serviceName) {
        if (TextUtils.isEmpty(serviceName)) {
            return null;
        }
        BoneServiceFactory byName = null;
        for (BoneServiceFactory factory : factories()) {
            List<String> names = factory.getServiceNameList();
            if (names == null) {
                continue;
            }
            for (String name : names) {
                if (serviceName.equalsIgnoreCase(name)) {
                    if (TextUtils.isEmpty(sdkName) || sdkName.equals(factory.getSDKName())) {
                        return factory;
                    }
                    if (byName == null) {
                        byName = factory;
                    }
                }
            }
        }
        return byName;
    }

    /** The names of all services that the registered factories serve. */
    public static List<String> dump() {
        List<String> result = new ArrayList<>();
        for (BoneServiceFactory factory : factories()) {
            List<String> names = factory.getServiceNameList();
            if (names != null) {
                result.addAll(names);
            }
        }
        return result;
    }
}
