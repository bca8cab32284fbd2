package com.aliyun.sdk.lighter.protocol;

import android.net.Uri;

/**
 * Container switches. disableEntranceManifestWithUrl, inBlackList and disableNativeStatistic
 * return true to turn a feature off, the opposite sense to the enable methods.
 */
public interface IBHAContainerConfig {
    /**
     * 判断容器是否启用。
     *
     * @return 是否启用
     */
    boolean enable();

    /**
     * 判断URL是否为白名单。
     *
     * @param uri URL地址
     * @return 是否为白名单
     */
    boolean enable(Uri uri);

    /**
     * 判断JSBridge是否支持域名安全校验。
     *
     * @return 是否支持域名安全校验
     */
    boolean enableDomainSecurity();

    /**
     * 判断本地Manifest是否启用。
     *
     * @return 是否启用
     */
    boolean enableManifestPreset();

    /**
     * 判断预渲染是否启用。
     *
     * @return 是否启用
     */
    boolean enablePreRender();

    /**
     * 判断是否不启用入口manifest
     *
     * @return 是否不启用
     */
    boolean disableEntranceManifestWithUrl(Uri url);

    /**
     * 判断存储是否启用。
     *
     * @return 是否启用
     */
    boolean isStorageEnabled();

    /**
     * 获取Manifest过期时间。
     *
     * @return 过期时间
     */
    double manifestExpireTime();

    /**
     * 获取指定配置信息。
     *
     * @param key 配置KEY
     * @return 配置信息
     */
    String getConfig(String key, String defaultValue);

    /**
     * 获取本地Manifest。
     *
     * @return 本地Manifest
     */
    String manifestPresets();

    /**
     * 判断URL地址是否不需要Manifest模式。
     *
     * @param uri URL地址
     * @return 是否不需要Manifest模式
     */
    boolean inBlackList(Uri uri);

    /**
     * 判断URL地址是否不需要native统计。
     *
     * @param uri URL地址
     * @return 是否不需要native统计
     */
    boolean disableNativeStatistic(Uri uri);
}
