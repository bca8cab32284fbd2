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

public class IoTCredentialManageImpl {
    private static IoTCredentialManageImpl instance;
    private final SharedPreferences sp;
    private ICredentialDataSource plugin;
    private IoTCredentialData credential;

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

    /** Has the plugin create (or, with a session, update) the credential and keeps the reply's. */
    public void asyncRefreshIoTCredential(final IoTCredentialListener listener) {
        final ICredentialDataSource source = plugin;
        if (source == null) {
            if (listener != null) listener.onRefreshIoTCredentialFailed(new IllegalStateException("no credential plugin"));
            return;
        }
        IoTCallback callback = new IoTCallback() {
            @Override
            public void onFailure(IoTRequest request, Exception e) {
                if (listener != null) listener.onRefreshIoTCredentialFailed(e);
            }

            @Override
            public void onResponse(IoTRequest request, IoTResponse response) {
                IoTCredentialData data = response == null || response.getCode() != 200 ? null : parse(response.getData());
                if (data == null) {
                    if (listener != null) listener.onRefreshIoTCredentialFailed(new IllegalStateException(
                            response == null ? "no response" : "code " + response.getCode() + " " + response.getMessage()));
                    return;
                }
                synchronized (IoTCredentialManageImpl.this) {
                    credential = data;
                    sp.edit().putString("credential", JSON.toJSONString(data)).commit();
                }
                if (listener != null) listener.onRefreshIoTCredentialSuccess(data);
            }
        };
        if (getIoTIdentity() == null) source.credentialDidCreate(callback);
        else source.credentialDidUpdate(callback);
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
