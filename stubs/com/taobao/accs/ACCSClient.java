// Stand-in for ACCS's ACCSClient (the push channel). There is no push server here: a client
// made by init "connects" in process, and binding the app or user answers the receiver at once
// with success (200), as the channel does once its server has accepted them.
package com.taobao.accs;

import android.content.Context;

import com.taobao.accs.base.AccsConnectStateListener;
import com.taobao.accs.base.TaoBaseService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ACCSClient {
    public static final int SUCCESS = 200;
    private static final Map<String, ACCSClient> clients = new HashMap<>();
    private static int environment;

    private final AccsClientConfig config;
    private IAppReceiver appReceiver;
    private final List<AccsConnectStateListener> listeners = new ArrayList<>();
    private String boundUser;
    private ILoginInfo loginInfo;

    private ACCSClient(AccsClientConfig config) {
        this.config = config;
    }

    public static void setEnvironment(Context context, int env) {
        environment = env;
    }

    public static int getEnvironment() {
        return environment;
    }

    public static synchronized void init(Context context, AccsClientConfig config) throws AccsException {
        if (context == null || config == null) throw new AccsException("params error");
        clients.put(config.getTag(), new ACCSClient(config));
    }

    public static synchronized ACCSClient getAccsClient(String tag) throws AccsException {
        ACCSClient client = clients.get(tag);
        if (client == null) throw new AccsException("configTag not exist, please init first!!");
        return client;
    }

    public AccsClientConfig getConfig() {
        return config;
    }

    public void bindApp(String ttid, IAppReceiver receiver) {
        appReceiver = receiver;
        if (receiver != null) receiver.onBindApp(SUCCESS);
    }

    public void registerConnectStateListener(AccsConnectStateListener listener) {
        listeners.add(listener);
        TaoBaseService.ConnectInfo info = new TaoBaseService.ConnectInfo("in-process", true, true);
        info.connected = true;
        try {
            // The listener hears onConnected at once, and any exception it throws is dropped.
            // onDisconnected is never called here, whereas the ACCS channel reports connection
            // changes as they happen.
            listener.onConnected(info);
        } catch (Exception ignored) {
        }
    }

    public void bindUser(String userId) {
        boundUser = userId;
        if (appReceiver != null) appReceiver.onBindUser(userId, SUCCESS);
    }

    public void unbindUser() {
        boundUser = null;
        if (appReceiver != null) appReceiver.onUnbindUser(SUCCESS);
    }

    public String getBoundUser() {
        return boundUser;
    }

    public void setLoginInfo(ILoginInfo info) {
        loginInfo = info;
    }

    public void clearLoginInfo() {
        loginInfo = null;
    }
}
