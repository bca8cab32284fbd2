/*
 * Lets MCRouterUrlHandler open an H5 page through doAction, which forwards all its arguments
 * unchanged to super.onUrlHandle; the caller passes the resolved route URL as code.
 */
package com.aliyun.iot.ilop.mc.router;

import android.content.Context;
import android.os.Bundle;

import com.aliyun.iot.aep.component.router.IAsyncHandlerCallback;
import com.aliyun.iot.aep.sdk.lighter4ilop.router.BHARouterUrlHandler;

public class H5RouterUrlHandler extends BHARouterUrlHandler {

    public void doAction(final Context context, final String code, final Bundle bundle,
                         final boolean startActForResult, final int requestCode,
                         final IAsyncHandlerCallback iAsyncHandlerCallback) {
        super.onUrlHandle(context, code, bundle, startActForResult, requestCode, iAsyncHandlerCallback);
    }
}
