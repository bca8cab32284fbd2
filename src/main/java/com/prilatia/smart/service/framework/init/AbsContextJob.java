/*
 * Base class for init jobs. It gives an empty lazyInit, so subclasses only implement execute and
 * name, and a getContext that asks the service proxy factory for the application context on each
 * call.
 */
package com.prilatia.smart.service.framework.init;

import android.content.Context;

import com.alibaba.android.common.ServiceProxyFactory;
import com.alibaba.android.initscheduler.IInitJob;

public abstract class AbsContextJob implements IInitJob {

    @Override
    public void lazyInit(String currentProcessName) {

    }

    public abstract String name();

    public Context getContext() {
        return ServiceProxyFactory.getProxy().getApplicationContext();
    }

}
