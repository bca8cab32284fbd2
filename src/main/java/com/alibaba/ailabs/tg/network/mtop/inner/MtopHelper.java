/*
 * Holds one MtopCommonHelper, created when the class loads, and returns that same object on every
 * call.
 */
package com.alibaba.ailabs.tg.network.mtop.inner;

import com.alibaba.ailabs.tg.mtop.MtopCommonHelper;

/**
 * The process-wide mtop helper that network calls go through.
 */
public class MtopHelper {
    private static final MtopCommonHelper INSTANCE = new MtopCommonHelper();

    public static MtopCommonHelper getInstance() {
        return INSTANCE;
    }
}
