// Stand-in for the linksdk mobile channel: binds the account's token at the in-process cloud.
package com.aliyun.alink.linksdk.channel.mobile.api;

import android.os.Handler;
import android.os.Looper;

import com.aliyun.alink.linksdk.channel.core.base.AError;
import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.cloudstub.CloudResponse;

import java.util.Collections;

public class MobileChannel {
    private static final MobileChannel INSTANCE = new MobileChannel();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static MobileChannel getInstance() {
        return INSTANCE;
    }

    public void bindAccount(String iotToken, final IMobileRequestListener listener) {
        final CloudResponse r = Cloud.get().handle("/app/channel/bindAccount", "1.0.0",
                Collections.singletonMap("iotToken", iotToken));
        if (listener == null) {
            return;
        }
        main.post(() -> {
            if (r.getCode() == 200) {
                listener.onSuccess(String.valueOf(r.getData()));
            } else {
                AError error = new AError();
                error.setCode(r.getCode());
                error.setMsg(r.getMessage());
                listener.onFailure(error);
            }
        });
    }
}
