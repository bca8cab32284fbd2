/*
 * Empty marker interface, extended by ICrashHelperPlugin and IHotFixPlugin.
 */
package com.aliyun.iot.utils;

public interface IBaseAdapterPlugin {
}
