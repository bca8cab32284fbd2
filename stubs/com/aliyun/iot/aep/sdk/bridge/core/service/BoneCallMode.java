// Stand-in for the BoneKit SDK's BoneCallMode.
package com.aliyun.iot.aep.sdk.bridge.core.service;

public enum BoneCallMode {
    SYNC, ASYNC
}
