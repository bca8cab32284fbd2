package com.aliyun.sdk.lighter.protocol;

/**
 * Reads resources bundled in the app package, used as a fallback when offline packages fail.
 */
public interface IBHAPackageResourceHandler {

    /**
     * 获取Package Resource资源。Package Resource资源存放在包含容器SDK
     * AAR的Android App安装包中。Package Resource资源通常包含使用方在离线包
     * 使用失败时的离线资源兜底。
     *
     * @param url Package Resource资源文件的URL
     * @return Package Resource资源文件内容
     */
    String getPackageResource(String url);
}
