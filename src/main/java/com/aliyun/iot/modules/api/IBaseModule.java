package com.aliyun.iot.modules.api;

import com.aliyun.iot.modules.base.InitConfig;

/**
 * 定义基础模块
 */
public interface IBaseModule {

    /**
     * 获取模块名称
     *
     * @return
     */
    String getModuleName();

    /**
     * 获取模块URL
     *
     * @return
     */
    String getModuleUrl();

    /**
     * 模块初始化方法
     */
    void initModule();

    /**
     * 获取模块配置模型
     *
     * @return
     */
    InitConfig getModuleInitConfig();

    /**
     * 模块是否初始化完成
     *
     * @return
     */
    boolean isModuleInitialized();

}
