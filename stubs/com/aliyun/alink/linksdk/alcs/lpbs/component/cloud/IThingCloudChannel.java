// Stand-in for the ALCS/LPBS local-connection SDK: the cloud channel handed to a connection.
package com.aliyun.alink.linksdk.alcs.lpbs.component.cloud;

public interface IThingCloudChannel {
}
