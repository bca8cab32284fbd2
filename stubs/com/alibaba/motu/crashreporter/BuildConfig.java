// Stand-in for the crash reporter's BuildConfig.
package com.alibaba.motu.crashreporter;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
