// Stand-in for the ALCS/LPBS local-connection SDK: the server auth info a device is set up with.
package com.aliyun.alink.linksdk.alcs.data.ica;

public class ICAAuthServerParams {
}
