/*
 * Provides a BoneWebViewClient subclass with no overrides, so every callback keeps its inherited
 * behaviour.
 */
package com.aliyun.iot.aep.sdk.h5;

/**
 * 空实现
 */
class EmptyBoneWebViewClient extends BoneWebViewClient {

    public EmptyBoneWebViewClient() {
    }
}
