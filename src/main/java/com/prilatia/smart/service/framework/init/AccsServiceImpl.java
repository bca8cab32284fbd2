/*
 * Receiver and connection listener that BindAppRunnable registers with the ACCS client. It logs
 * connection, bind, send and data callbacks, and installs a TLog message sender when a connection
 * is made. When a user is bound or unbound it sets or clears ACCSLoginInfo on the "default"
 * client. It also resolves serviceIds to service class names from the shared static serviceMap.
 */
package com.prilatia.smart.service.framework.init;

import android.text.TextUtils;

import com.taobao.accs.ACCSClient;
import com.taobao.accs.IAppReceiver;
import com.taobao.accs.base.AccsConnectStateListener;
import com.taobao.accs.base.TaoBaseService;
import com.taobao.android.tlog.message.TLogMessage;
import com.taobao.aranger.exception.IPCException;
import com.taobao.tao.log.TLogInitializer;
import com.prilatia.smart.service.framework.service.Logger;

import java.util.HashMap;
import java.util.Map;

public class AccsServiceImpl implements AccsConnectStateListener, IAppReceiver {

    /**
     * 业务服务列表，Key 为 serviceId,value 为 Service 类名
     */
    public static final Map<String, String> serviceMap = new HashMap<>();
    static {
        // Three agoo serviceIds share one service class. Lookups use the exact key only.
        serviceMap.put("agooSend", "org.android.agoo.accs.AgooService");
        serviceMap.put("agooAck", "org.android.agoo.accs.AgooService");
        serviceMap.put("agooTokenReport", "org.android.agoo.accs.AgooService");
        serviceMap.put("orange", "com.taobao.orange.accssupport.OrangeAccsService");
    }

    public static final String MODULE = "AccsMgr";
    public static final String TAG = "Receiver";

    //----连接状态回调----
    @Override
    public void onConnected(TaoBaseService.ConnectInfo connectInfo) throws
            IPCException {
        Logger.d(MODULE, TAG, "连接建立: " + (connectInfo == null ? "" :
                connectInfo.toString()));

        //初始化远程日志的发送器
        try {
            // A new TLogMessage sender is set on every connect and replaces any earlier one.
            // Errors are swallowed, so a failure in logging setup never leaves the callback.
            TLogMessage tLogMessenger = new TLogMessage();
            TLogInitializer.getInstance().setMessageSender(tLogMessenger);
        } catch (Throwable e) {
            // ignore
        }
    }

    @Override
    public void onDisconnected(TaoBaseService.ConnectInfo connectInfo) throws
            IPCException {
        Logger.d(MODULE, TAG, "连接断开: " + (connectInfo == null ? "" :
                connectInfo.toString()));

    }

    //---接受数据---
    @Override
    public void onData(String userId, String dataId, byte[] data) {
        // Payload bytes become text with the platform default charset. A null payload adds
        // nothing.
        Logger.d(MODULE, TAG, "[onData] userId: " + userId + ", dataId : " + dataId + (data
                != null ? new String(data) : ""));
    }

    @Override
    public void onBindApp(int i) {
        Logger.d(MODULE, TAG, "[onBindApp] result : " + i);

    }

    @Override
    public void onUnbindApp(int i) {
        Logger.d(MODULE, TAG, "[onUnbindApp] result : " + i);

    }

    @Override
    public void onBindUser(String userId, int errorCode) {

        Logger.d(MODULE, TAG, "[onBindUser] setLoginInfo with userId : " + userId +
                ", errorCode : " + errorCode);
        // Login info is attached whenever onBindUser fires, whatever the errorCode is. A missing
        // client or any other error is ignored.
        try {
            ACCSClient accsClient = ACCSClient.getAccsClient("default");
            accsClient.setLoginInfo(new AccsInitJob.ACCSLoginInfo());
        } catch (Throwable e) {
            // ignore
        }
    }

    @Override
    public void onUnbindUser(int errorCode) {

        Logger.d(MODULE, TAG, "[onUnbindUser] clearLoginInfo. result : " + errorCode);

        try {
            ACCSClient accsClient = ACCSClient.getAccsClient("default");
            accsClient.clearLoginInfo();
        } catch (Throwable e) {
            // ignore
        }
    }

    @Override
    public void onSendData(String dataId, int errorCode) {
        Logger.d(MODULE, TAG, "[onSendData] dataId : " + dataId + " , errorCode : " +
                errorCode);
    }

    @Override
    public String getService(String serviceId) throws IPCException {
        // Returns the mapped class name. It returns an empty string when serviceId is null or
        // empty, is unknown, or maps to an empty value. For example, "orange" gives the Orange
        // service class and "foo" gives "".
        String serviceClass = "";
        if (!TextUtils.isEmpty(serviceId)) {
            serviceClass = serviceMap.get(serviceId);
            if (!TextUtils.isEmpty(serviceClass)) {
                return serviceClass;
            }
        }

        return "";
    }

    @Override
    public Map<String, String> getAllServices() throws IPCException {
        // Returns the shared static map itself, not a copy, so any change a caller makes also
        // affects getService.
        return serviceMap;
    }
}
