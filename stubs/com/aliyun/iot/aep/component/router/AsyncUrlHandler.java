// Stand-in for the aep SDK page router (com.aliyun.iot.aep.component.router): a URL handler that decides
// later (after a lookup) whether it opens a page, and says so through IAsyncHandlerCallback.
package com.aliyun.iot.aep.component.router;

import android.content.Context;
import android.os.Bundle;

public abstract class AsyncUrlHandler implements IUrlHandler {

    public abstract void onUrlHandle(Context context, String url, Bundle bundle, boolean forResult, int requestCode, IAsyncHandlerCallback callback);

    @Override
    public void onUrlHandle(Context context, String url, Bundle bundle, boolean forResult, int requestCode) {
        onUrlHandle(context, url, bundle, forResult, requestCode, null);
    }
}
