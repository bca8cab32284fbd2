/*
 * Lets callers turn a color resource id into a color value.
 */
package com.aliyun.iot.ilop.page.scene.base;

import androidx.annotation.ColorRes;

/**
 * description 资源文件提供类
 */
public interface ResourceProvider {
    int getColor(@ColorRes int id);
}
