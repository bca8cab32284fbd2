// Stand-in for the React Native page container's URL handler (com.aliyun.alink.page.rn.router).
// No React Native runtime is part of this build, so no RN panel can be opened: the handler says so
// to its caller (asyncHandle(false)) and to the app (the "com.ilop.open.panel.fail" broadcast).
package com.aliyun.alink.page.rn.router;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.aliyun.iot.aep.component.router.AsyncUrlHandler;
import com.aliyun.iot.aep.component.router.IAsyncHandlerCallback;

public class RouterUrlHandler extends AsyncUrlHandler {
    private static final String TAG = "RouterUrlHandler";

    @Override
    public void onUrlHandle(Context context, String url, Bundle bundle, boolean forResult, int requestCode, IAsyncHandlerCallback callback) {
        Log.w(TAG, "no React Native runtime, cannot open " + url);
        Intent intent = new Intent("com.ilop.open.panel.fail");
        if (bundle != null) {
            intent.putExtra("iotId", bundle.getString("iotId"));
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        if (callback != null) {
            callback.asyncHandle(false);
        }
    }
}
