// Stand-in for Agoo's TaobaoRegister (push registration). There is no push server: a device
// registers in process and gets its device token (from its utdid); a message is handed to the
// app's receive service like Agoo does.
package com.taobao.agoo;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ut.device.UTDevice;

public class TaobaoRegister {
    private static String msgReceiveService;
    private static String deviceToken;

    public static void setAgooMsgReceiveService(String className) {
        msgReceiveService = className;
    }

    public static String getAgooMsgReceiveService() {
        return msgReceiveService;
    }

    public static void register(Context context, String tag, String appKey, String appSecret, String ttid, IRegister callback) {
        if (context == null || TextUtils.isEmpty(appKey)) {
            if (callback != null) callback.onFailure("-1", "context or appkey null");
            return;
        }
        deviceToken = "agoo_" + UTDevice.getUtdid(context);
        if (callback != null) callback.onSuccess(deviceToken);
    }

    public static String getDeviceToken() {
        return deviceToken;
    }

    /** Hands one push message (id, json body) to the receive service, as Agoo does. */
    public static void deliver(Context context, String id, String body) {
        if (context == null || TextUtils.isEmpty(msgReceiveService)) return;
        Intent intent = new Intent().setClassName(context, msgReceiveService);
        intent.putExtra("id", id);
        intent.putExtra("body", body);
        context.startService(intent);
    }
}
