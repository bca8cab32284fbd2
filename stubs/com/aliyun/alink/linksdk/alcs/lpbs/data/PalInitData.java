// Stand-in for the ALCS/LPBS local-connection SDK: what a bridge is initialised with.
package com.aliyun.alink.linksdk.alcs.lpbs.data;

public class PalInitData {
}
