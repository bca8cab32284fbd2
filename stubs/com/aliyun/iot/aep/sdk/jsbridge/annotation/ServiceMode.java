// Stand-in for the BoneKit SDK's ServiceMode (annotation side of BoneServiceMode).
package com.aliyun.iot.aep.sdk.jsbridge.annotation;

public enum ServiceMode {
    DEFAULT, SINGLE_INSTANCE
}
