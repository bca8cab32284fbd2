/*
 * Records data under a dataId and business type, then commits by that same dataId.
 */
package com.aliyun.sdk.lighter.protocol;

public interface IBHAMonitorHandler {

   void setData(String dataId, String bizType, Object data);

   void commitData(String dataId);
}
