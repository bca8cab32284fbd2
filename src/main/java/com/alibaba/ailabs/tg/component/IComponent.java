/*
 * Declares a named plug-in whose plugin method, inherited from IAppPlug, receives the
 * AbsApplication.
 */
package com.alibaba.ailabs.tg.component;

import com.alibaba.ailabs.tg.app.AbsApplication;
import com.alibaba.ailabs.tg.app.IAppPlug;

public interface IComponent extends IAppPlug {
    String getName();
    @Override
    void plugin(AbsApplication app);
}
