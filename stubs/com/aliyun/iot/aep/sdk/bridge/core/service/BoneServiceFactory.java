// Stand-in for the BoneKit SDK's BoneServiceFactory (the project's *Factory classes implement it).
package com.aliyun.iot.aep.sdk.bridge.core.service;

import android.content.Context;

import java.util.List;

public interface BoneServiceFactory {
    BoneService generateInstance(Context context, String name);

    List<BoneMethodSpec> getMethods(String name);

    BoneServiceMode getMode(String name);

    List<String> getServiceNameList();

    String getSDKName();

    String getSDKVersion();
}
