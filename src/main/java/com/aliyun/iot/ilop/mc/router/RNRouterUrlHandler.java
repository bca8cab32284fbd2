/*
 * Lets OADepAdapter open an RN page through doAction, which forwards all its arguments unchanged
 * to super.onUrlHandle of the RN library's RouterUrlHandler.
 */
package com.aliyun.iot.ilop.mc.router;

import android.content.Context;
import android.os.Bundle;

import com.aliyun.alink.page.rn.router.RouterUrlHandler;
import com.aliyun.iot.aep.component.router.IAsyncHandlerCallback;

public class RNRouterUrlHandler extends RouterUrlHandler {

    public void doAction(final Context context, final String code, final Bundle bundle,
                          final boolean startActForResult, final int requestCode,
                          final IAsyncHandlerCallback iAsyncHandlerCallback) {
        super.onUrlHandle(context, code, bundle, startActForResult, requestCode, iAsyncHandlerCallback);
    }
}
