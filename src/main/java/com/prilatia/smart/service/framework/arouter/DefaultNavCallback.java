/*
 * Navigation callback that only logs: it records arrival and lost routes under a tag built from an
 * optional name.
 */
package com.prilatia.smart.service.framework.arouter;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.prilatia.smart.service.framework.service.Logger;

public class DefaultNavCallback extends NavCallback {
    public final String tag;

    public DefaultNavCallback() {
        this("");
    }

    public DefaultNavCallback(String name) {
        // A null or omitted name gives the bare tag "NavCallback_".
        tag = "NavCallback_" + (name == null ? "" : name);
    }

    @Override
    public void onArrival(Postcard postcard) {
        // A null postcard logs an empty url instead of failing.
        Logger.d(tag, "onArrival", "url: " + (postcard == null ? "" : postcard.getUri()));
    }

    @Override
    public void onLost(Postcard postcard) {
        Logger.d(tag, "onLost", "url: " + (postcard == null ? "" : postcard.getUri()));
    }
}
