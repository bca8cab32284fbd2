/*
 * Abstract base of every request here: holds the per-instance call settings with defaults of POST,
 * empty MTOP values and empty host, path and version, which subclass constructors overwrite after
 * super().
 */
package com.aliyun.iot.modules.device.request;

import com.aliyun.alink.linksdk.connectsdk.BaseApiRequest;

public abstract class DeviceBaseRequest extends BaseApiRequest {
    public String REQUEST_METHOD = "POST";

    public String MTOP_API_NAME = "";
    public String MTOP_VERSION = "";
    public boolean MTOP_NEED_ECODE = false;
    public boolean MTOP_NEED_SESSION = false;

    public String API_HOST = "";
    public String API_PATH = "";
    public String API_VERSION = "";
}
