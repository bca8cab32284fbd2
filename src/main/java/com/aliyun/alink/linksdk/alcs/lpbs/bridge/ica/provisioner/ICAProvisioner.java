/*
 * Provisions a discovered device: init takes the device info and a connection listener,
 * setConfiData takes server auth parameters and a message listener and returns a boolean, and
 * unInit is the teardown counterpart; the constants give an auth version, a setup method name and
 * a server config type.
 */
package com.aliyun.alink.linksdk.alcs.lpbs.bridge.ica.provisioner;

import com.aliyun.alink.linksdk.alcs.api.ICAConnectListener;
import com.aliyun.alink.linksdk.alcs.api.ICAMsgListener;
import com.aliyun.alink.linksdk.alcs.data.ica.ICAAuthServerParams;
import com.aliyun.alink.linksdk.alcs.data.ica.ICADiscoveryDeviceInfo;

public interface ICAProvisioner {
    String AUTH_VER = "1.0";
    String METHOD_SETUP = "core.service.setup";
    String CONFIG_TYPE_SERVER = "ServerAuthInfo";

    void init(ICADiscoveryDeviceInfo iCADiscoveryDeviceInfo, ICAConnectListener iCAConnectListener);

    void unInit();

    boolean setConfiData(ICAAuthServerParams iCAAuthServerParams, ICAMsgListener iCAMsgListener);
}
