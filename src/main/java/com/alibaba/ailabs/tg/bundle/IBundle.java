/*
 * Declares a plug-in that adds a name and a publishService hook to IAppPlug.
 */
package com.alibaba.ailabs.tg.bundle;

import com.alibaba.ailabs.tg.app.IAppPlug;

/**
 * 各业务包插件声明
 */
public interface IBundle extends IAppPlug {
    String getName();
    void publishService();
}
