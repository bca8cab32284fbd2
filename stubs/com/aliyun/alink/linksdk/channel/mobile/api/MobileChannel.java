// Stand-in for the linksdk mobile channel: binds the account's token at the in-process cloud and
// hands the cloud's pushes to the registered downstream listeners.
package com.aliyun.alink.linksdk.channel.mobile.api;

import android.os.Handler;
import android.os.Looper;

import com.aliyun.alink.linksdk.channel.core.base.AError;
import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.cloudstub.CloudResponse;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MobileChannel {
    private static final MobileChannel INSTANCE = new MobileChannel();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<IMobileDownstreamListener, Cloud.PushListener> listeners = new ConcurrentHashMap<>();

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

    public void unBindAccount(IMobileRequestListener listener) {
        final CloudResponse r = Cloud.get().handle("/app/channel/unbindAccount", "1.0.0", null);
        if (listener != null) {
            main.post(() -> listener.onSuccess(String.valueOf(r.getData())));
        }
    }

    public void registerDownstreamListener(boolean mainThread, final IMobileDownstreamListener listener) {
        if (listener == null || listeners.containsKey(listener)) {
            return;
        }
        Cloud.PushListener push = (topic, payload) -> {
            if (listener.shouldHandle(topic)) {
                if (mainThread) {
                    main.post(() -> listener.onCommand(topic, payload));
                } else {
                    listener.onCommand(topic, payload);
                }
            }
        };
        listeners.put(listener, push);
        Cloud.get().subscribe(push);
    }

    public void unRegisterDownstreamListener(IMobileDownstreamListener listener) {
        Cloud.PushListener push = listener == null ? null : listeners.remove(listener);
        if (push != null) {
            Cloud.get().unsubscribe(push);
        }
    }
}
