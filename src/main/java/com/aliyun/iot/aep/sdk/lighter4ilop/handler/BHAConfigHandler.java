/*
 * Answers every configuration lookup with the string "true", ignoring namespace, key and the
 * supplied default, so the default is never returned.
 */
package com.aliyun.iot.aep.sdk.lighter4ilop.handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aliyun.sdk.lighter.protocol.IBHAConfig;

/**
 * @brief 动态配置
 */
public class BHAConfigHandler implements IBHAConfig {
    @Override
    public String getConfig(@NonNull String namespace, @NonNull String key, @Nullable String defaultValue) {
        //所有配置项均返回 "true"
        return "true";
    }
}
