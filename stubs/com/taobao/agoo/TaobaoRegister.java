// Stand-in for Agoo's TaobaoRegister (push registration). There is no push server: a device
// registers in process and gets its device token (from its utdid).
package com.taobao.agoo;

import android.content.Context;
import android.text.TextUtils;

import com.ut.device.UTDevice;

public class TaobaoRegister {
    private static String msgReceiveService;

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
        if (callback != null) callback.onSuccess("agoo_" + UTDevice.getUtdid(context));
    }
}
