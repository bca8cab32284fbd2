// Stand-in for the BoneKit SDK's BoneServiceFactoryRegistry. The SDK fills it from the classes its
// annotation processor generates for @BoneFactory; under Robolectric there are none, so the compiled
// app classes on the class path are scanned for @BoneFactory and the factory each names (a class of
// that name in the service's package) is registered.
package com.aliyun.iot.aep.sdk.bridge.core;

import android.text.TextUtils;

import com.aliyun.iot.aep.sdk.bridge.core.service.BoneServiceFactory;

import java.util.ArrayList;
import java.util.List;

public class BoneServiceFactoryRegistry {

    private static final List<BoneServiceFactory> factories = new ArrayList<>();
    private static boolean loaded = false;

    private static synchronized List<BoneServiceFactory> factories() {
        if (!loaded) {
            loaded = true;
            for (String name : BoneFactoryScanner.scan(BoneServiceFactoryRegistry.class.getClassLoader())) {
                try {
                    factories.add((BoneServiceFactory) Class.forName(name).newInstance());
                } catch (Throwable e) {
                    // named by an annotation but not in this build
                }
            }
        }
        return new ArrayList<>(factories);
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
