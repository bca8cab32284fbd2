// Stand-in for the ALCS/LPBS local-connection SDK (tg mesh plugin): the thing-model method and device of a request.
package com.aliyun.alink.linksdk.lpbs.lpbstgmesh.data;

public class TgMeshReqExtraData {
    public String iotId;
    public String method;
}
