// Stand-in for the ALCS/LPBS local-connection SDK: a device plugin's bridge (discovery, connection, auth, probe).
package com.aliyun.alink.linksdk.alcs.lpbs.bridge;

import com.aliyun.alink.linksdk.alcs.lpbs.data.PalDeviceInfo;
import com.aliyun.alink.linksdk.alcs.lpbs.data.PalInitData;
import com.aliyun.alink.linksdk.alcs.lpbs.data.group.PalGroupInfo;

public interface IPalBridge {
    void initBridge(PalInitData palInitData);

    void deInitBridge();

    IPalDiscovery getPalDiscovery();

    IPalConnect getPalConnect(PalDeviceInfo palDeviceInfo);

    IPalGroupConnect getGroupConnect(PalGroupInfo palGroupInfo);

    IPalAuthRegister getPalAuthRegister();

    IPalProbe getPalProbe();
}
