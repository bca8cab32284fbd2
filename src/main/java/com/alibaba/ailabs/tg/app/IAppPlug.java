package com.alibaba.ailabs.tg.app;

/**
 * Plugin hook that AbsApplicationProxy.initAppPlugs calls once per array entry, passing the
 * application.
 */
public interface IAppPlug {
    void plugin(AbsApplication context);
}
