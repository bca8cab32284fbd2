// Stand-in for the ALCS/LPBS local-connection SDK: a device found on the LAN.
package com.aliyun.alink.linksdk.alcs.data.ica;

public class ICADiscoveryDeviceInfo {
}
