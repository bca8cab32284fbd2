package com.alibaba.ailabs.tg.network;

import com.alibaba.ailabs.tg.network.mtop.MtopCall;

/**
 * Token for a lifecycle: onAbort cancels every MtopCall bound to this exact instance through
 * bindTo.
 */
public class NetworkLifecycle {
    public void onAbort() {
        MtopCall.abort(this);
    }
}
