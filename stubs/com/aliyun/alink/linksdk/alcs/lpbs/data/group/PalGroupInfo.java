// Stand-in for the ALCS/LPBS local-connection SDK: a group of devices.
package com.aliyun.alink.linksdk.alcs.lpbs.data.group;

public class PalGroupInfo {
}
