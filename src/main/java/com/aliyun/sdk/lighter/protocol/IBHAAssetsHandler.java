package com.aliyun.sdk.lighter.protocol;

import android.content.Context;

import java.util.Map;

/**
 * Assets文件处理器接口。使用方需实现该接口，提供Android Assets目录下文件的读取方法。
 */
public interface IBHAAssetsHandler {

    /**
     * 设置 Android App 上下文，Assets文件处理器将通过该上下文读取本地文件。
     *
     * @param context Android App 上下文
     */
    void setContext(Context context);

    /**
     * 获取本地 Assets 文件。Assets 文件存放在 Android App 安装包 Assets 目录下。
     *
     * @param url    Assets 资源文件的name
     * @param option Assets 资源选项
     */
    String getAsset(String url, Map<String, String> option);
}
