/*
 * Provides one shared manager for the WindVane UC WebViews preloaded for PHA pages, which
 * PhaInitializer looks up by page URL.
 */
package com.prilatia.smart.service.framework.browser.pha;

import android.taobao.windvane.extra.uc.preRender.BasePreInitManager;

import com.prilatia.smart.service.framework.browser.pha.web.PHAWVUCWebView;

public class PhaPreRenderManager extends BasePreInitManager<PHAWVUCWebView> {

    public volatile static PhaPreRenderManager INSTANCE;

    public static PhaPreRenderManager getInstance() {
        // Double-checked locking creates the instance once. The volatile field makes the fully
        // built instance visible to other threads.
        if (INSTANCE == null) {
            synchronized (PhaPreRenderManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PhaPreRenderManager();
                }
            }
        }
        return INSTANCE;
    }
}
