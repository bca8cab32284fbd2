// Stand-in for ACCS's IAppReceiver: results of binding the app and user, incoming data, and the
// service classes that handle each service id.
package com.taobao.accs;

import com.taobao.aranger.exception.IPCException;

import java.util.Map;

public interface IAppReceiver {
    void onBindApp(int errorCode);

    void onUnbindApp(int errorCode);

    void onBindUser(String userId, int errorCode);

    void onUnbindUser(int errorCode);

    void onData(String userId, String dataId, byte[] data);

    void onSendData(String dataId, int errorCode);

    String getService(String serviceId) throws IPCException;

    Map<String, String> getAllServices() throws IPCException;
}
