// Stand-in for ACCS's AccsConnectStateListener: told when the push connection opens or drops.
package com.taobao.accs.base;

import com.taobao.aranger.exception.IPCException;

public interface AccsConnectStateListener {
    void onConnected(TaoBaseService.ConnectInfo connectInfo) throws IPCException;

    void onDisconnected(TaoBaseService.ConnectInfo connectInfo) throws IPCException;
}
