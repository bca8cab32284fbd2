// Stand-in for the BoneKit SDK's BoneServiceMode: DEFAULT gives each page its own instance,
// SINGLE_INSTANCE shares one instance across pages.
package com.aliyun.iot.aep.sdk.bridge.core.service;

public enum BoneServiceMode {
    DEFAULT, SINGLE_INSTANCE
}
