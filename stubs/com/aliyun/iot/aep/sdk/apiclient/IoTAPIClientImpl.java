// Stand-in for the aep apiclient's client: hands each request to the in-process cloud
// (com.aliyun.iot.cloudstub.Cloud) and answers the callback on the main thread, with the data
// parsed as the SDK parses a gateway reply (org.json objects and arrays). A request with the
// "iotAuth" type first has the credential manager make a session when none is valid (through the
// app's credential plugin, as the SDK's auth provider does); the cloud checks no token. While the
// phone has no connected network, a request fails with UnknownHostException, as the SDK's does.
package com.aliyun.iot.aep.sdk.apiclient;

import android.os.Handler;
import android.os.Looper;

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.tracker.Tracker;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialListener;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl;
import com.aliyun.iot.aep.sdk.credential.data.IoTCredentialData;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.cloudstub.Cloud;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class IoTAPIClientImpl implements IoTAPIClient {
    private static final IoTAPIClientImpl INSTANCE = new IoTAPIClientImpl();
    private final List<Tracker> trackers = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static IoTAPIClientImpl getInstance() {
        return INSTANCE;
    }

    public void registerTracker(Tracker tracker) {
        if (tracker != null) {
            trackers.add(tracker);
        }
    }

    @Override
    public void send(final IoTRequest request, final IoTCallback callback) {
        if (request != null && "iotAuth".equals(request.getAuthType())) {
            withSession(() -> sendNow(request, callback));
            return;
        }
        sendNow(request, callback);
    }

    /** Runs next once the credential manager has made a session when none is valid (next runs either way, as the request goes out then). */
    public static void withSession(final Runnable next) {
        final IoTCredentialManageImpl credentials = IoTCredentialManageImpl.getInstance(AApplication.getInstance());
        if (credentials != null && credentials.getIoTToken() == null) {
            credentials.asyncRefreshIoTCredential(new IoTCredentialListener() {
                @Override
                public void onRefreshIoTCredentialSuccess(IoTCredentialData credential) {
                    next.run();
                }

                @Override
                public void onRefreshIoTCredentialFailed(Exception error) {
                    next.run();
                }
            });
            return;
        }
        next.run();
    }

    private void sendNow(final IoTRequest request, final IoTCallback callback) {
        for (Tracker t : trackers) {
            t.onSend(request);
        }
        final IoTResponse response;
        final Exception error;
        if (request == null || request.getPath() == null) {
            response = null;
            error = new IllegalArgumentException("request without a path");
        } else if (!phoneOnline()) {
            // as the SDK's HTTP stack fails when the phone has no network
            response = null;
            error = new java.net.UnknownHostException("Unable to resolve host: no network");
        } else {
            response = Cloud.get().handle(request.getPath(), request.getApiVersion(), request.getParams()).parsed();
            error = null;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                for (Tracker t : trackers) {
                    if (error != null) {
                        t.onFailure(request, error);
                    } else {
                        t.onResponse(request, response);
                    }
                }
                if (callback == null) {
                    return;
                }
                if (error != null) {
                    callback.onFailure(request, error);
                } else {
                    callback.onResponse(request, response);
                }
            }
        });
    }

    private static boolean phoneOnline() {
        AApplication app = AApplication.getInstance();
        android.net.ConnectivityManager cm = app == null ? null
                : (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo active = cm == null ? null : cm.getActiveNetworkInfo();
        return cm == null || (active != null && active.isConnected());
    }
}
