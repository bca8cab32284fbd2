// Stand-in for the aep SDK's push helper (com.aliyun.iot.aep.sdk.init): binds the push channel
// (ACCS stand-in) to the signed-in user.
package com.aliyun.iot.aep.sdk.init;

import com.taobao.accs.ACCSClient;
import com.taobao.login4android.Login;

public class PushManagerHelper {
    private static final PushManagerHelper INSTANCE = new PushManagerHelper();

    public static PushManagerHelper getInstance() {
        return INSTANCE;
    }

    public void bindUser() {
        if (!Login.checkSessionValid()) return;
        try {
            ACCSClient accsClient = ACCSClient.getAccsClient("default");
            if (accsClient != null) accsClient.bindUser(Login.getUserId());
        } catch (Exception ignored) {
        }
    }
}
