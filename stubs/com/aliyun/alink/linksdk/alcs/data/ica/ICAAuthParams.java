// Stand-in for the ALCS/LPBS local-connection SDK: a device's access key and token.
package com.aliyun.alink.linksdk.alcs.data.ica;

public class ICAAuthParams {
}
