// Stand-in for the older SecurityGuard SDK entry: its initializer (0 = initialised; there is no
// security image to load here) and the slide-to-verify component.
package com.taobao.wireless.security.sdk;

import android.content.Context;

import com.taobao.wireless.security.sdk.nocaptcha.INoCaptchaComponent;
import com.taobao.wireless.security.sdk.nocaptcha.NoCaptchaComponent;

public class SecurityGuardManager {
    public static final int SUCCESS = 0;
    public static final int ERROR_NO_CONTEXT = 101;
    private static SecurityGuardManager instance;
    private static final Initializer INITIALIZER = new Initializer();
    private final NoCaptchaComponent noCaptcha = new NoCaptchaComponent();

    public static class Initializer {
        private boolean initialized;

        public synchronized int initialize(Context context) {
            if (context == null) return ERROR_NO_CONTEXT;
            initialized = true;
            return SUCCESS;
        }

        public synchronized boolean isInitialized() {
            return initialized;
        }
    }

    public static Initializer getInitializer() {
        return INITIALIZER;
    }

    public static synchronized SecurityGuardManager getInstance(Context context) {
        if (instance == null) instance = new SecurityGuardManager();
        return instance;
    }

    public INoCaptchaComponent getNoCaptchaComp() {
        return noCaptcha;
    }
}
