/*
 * Extends the inner MTOP filter manager and registers a TraceAfterFilter when each instance is
 * constructed.
 */
package com.prilatia.smart.service.framework.mtop

import mtopsdk.framework.manager.impl.InnerFilterManagerImpl

public class YHMtopFilterManager : InnerFilterManagerImpl(){
    init {
        addAfter(TraceAfterFilter())
    }
}
