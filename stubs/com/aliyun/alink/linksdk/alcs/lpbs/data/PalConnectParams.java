// Stand-in for the ALCS/LPBS local-connection SDK: what a connection is started with.
package com.aliyun.alink.linksdk.alcs.lpbs.data;

public class PalConnectParams {
    public PalDeviceInfo deviceInfo;
    public Object extraConnectParams;
}
