// Stand-in for the linksdk connectsdk's request base. Subclasses declare API_PATH and API_VERSION;
// their other instance fields are the request's parameters (ApiHelper reads them by reflection).
package com.aliyun.alink.linksdk.connectsdk;

public class BaseApiRequest {
}
