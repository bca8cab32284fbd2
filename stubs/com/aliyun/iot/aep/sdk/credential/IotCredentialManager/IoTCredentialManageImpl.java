// Stand-in for the aep credential SDK's IoTCredentialManageImpl: keeps the IoT session that the
// app's plugin gets from the cloud (a reply's data with identity, iotToken, refreshToken and
// their lifetimes in seconds), in shared preferences, and drops it on request.
package com.aliyun.iot.aep.sdk.credential.IotCredentialManager;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.credential.data.IoTCredentialData;

import java.util.ArrayList;
import java.util.List;

public class IoTCredentialManageImpl {
    private static IoTCredentialManageImpl instance;
    private final SharedPreferences sp;
    private ICredentialDataSource plugin;
    private IoTCredentialData credential;
    private List<IoTCredentialListener> waiting;

    private IoTCredentialManageImpl(Application application) {
        sp = application.getSharedPreferences("iot_credential", Context.MODE_PRIVATE);
        String stored = sp.getString("credential", null);
        if (stored != null) {
            try {
                credential = JSON.parseObject(stored, IoTCredentialData.class);
            } catch (Exception ignored) {
                credential = null;
            }
        }
    }

    public static synchronized IoTCredentialManageImpl getInstance(Application application) {
        if (application == null) return instance;
        if (instance == null || instance.sp != application.getSharedPreferences("iot_credential", Context.MODE_PRIVATE)) {
            instance = new IoTCredentialManageImpl(application);
        }
        return instance;
    }

    public void setIotCredentialPlugin(ICredentialDataSource dataSource) {
        plugin = dataSource;
    }

    public synchronized IoTCredentialData getIoTCredential() {
        return credential;
    }

    public synchronized String getIoTIdentity() {
        return credential == null ? null : credential.identity;
    }

    public synchronized String getIoTToken() {
        return credential == null || !credential.isIotTokenValid() ? null : credential.iotToken;
    }

    public synchronized void clearIoTTokenInfo() {
        credential = null;
        sp.edit().remove("credential").commit();
    }

    /**
     * Has the plugin create (or, with a session, update) the credential and keeps the reply's. A
     * refresh asked for while one runs waits for that one's result.
     */
    public void asyncRefreshIoTCredential(IoTCredentialListener caller) {
        final ICredentialDataSource source = plugin;
        if (source == null) {
            if (caller != null) caller.onRefreshIoTCredentialFailed(new IllegalStateException("no credential plugin"));
            return;
        }
        synchronized (this) {
            if (waiting != null) {
                waiting.add(caller);
                return;
            }
            waiting = new ArrayList<>();
            waiting.add(caller);
        }
        final IoTCredentialListener listener = new IoTCredentialListener() {
            @Override
            public void onRefreshIoTCredentialSuccess(IoTCredentialData data) {
                for (IoTCredentialListener l : done()) if (l != null) l.onRefreshIoTCredentialSuccess(data);
            }

            @Override
            public void onRefreshIoTCredentialFailed(Exception error) {
                for (IoTCredentialListener l : done()) if (l != null) l.onRefreshIoTCredentialFailed(error);
            }
        };
        IoTCallback callback = new IoTCallback() {
            @Override
            public void onFailure(IoTRequest request, Exception e) {
                listener.onRefreshIoTCredentialFailed(e);
            }

            @Override
            public void onResponse(IoTRequest request, IoTResponse response) {
                IoTCredentialData data = response == null || response.getCode() != 200 ? null : parse(response.getData());
                if (data == null) {
                    listener.onRefreshIoTCredentialFailed(new IllegalStateException(
                            response == null ? "no response" : "code " + response.getCode() + " " + response.getMessage()));
                    return;
                }
                synchronized (IoTCredentialManageImpl.this) {
                    credential = data;
                    sp.edit().putString("credential", JSON.toJSONString(data)).commit();
                }
                listener.onRefreshIoTCredentialSuccess(data);
            }
        };
        if (getIoTIdentity() == null) source.credentialDidCreate(callback);
        else source.credentialDidUpdate(callback);
    }

    private synchronized List<IoTCredentialListener> done() {
        List<IoTCredentialListener> listeners = waiting;
        waiting = null;
        return listeners;
    }

    static IoTCredentialData parse(Object data) {
        JSONObject object;
        if (data instanceof JSONObject) object = (JSONObject) data;
        else if (data instanceof String) object = JSON.parseObject((String) data);
        else if (data instanceof org.json.JSONObject) object = JSON.parseObject(data.toString());
        else if (data != null) object = (JSONObject) JSON.toJSON(data);
        else return null;
        if (object == null || object.getString("identity") == null) return null;
        long now = System.currentTimeMillis();
        IoTCredentialData credential = new IoTCredentialData();
        credential.identity = object.getString("identity");
        credential.iotToken = object.getString("iotToken");
        credential.refreshToken = object.getString("refreshToken");
        credential.iotTokenExpireTime = now + object.getLongValue("iotTokenExpire") * 1000L;
        credential.refreshTokenExpireTime = now + object.getLongValue("refreshTokenExpire") * 1000L;
        return credential;
    }
}
