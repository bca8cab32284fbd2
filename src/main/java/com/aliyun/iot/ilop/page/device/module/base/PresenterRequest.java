/*
 * Base request. path and version address the gateway API and responseClass picks the reply type.
 * All three are kept out of JSON, so only subclass fields become parameters.
 */
package com.aliyun.iot.ilop.page.device.module.base;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class PresenterRequest implements Serializable {

    /**
     * api 请求路径
     */
    @JSONField(serialize = false, deserialize = false)
    public transient String path = "unknown";

    /**
     * api 请求版本号
     */
    @JSONField(serialize = false, deserialize = false)
    public transient String version = "1.0.1";


    /**
     * 方便通过request获取response
     */
    @JSONField(serialize = false, deserialize = false)
    public transient Class<? extends PresenterResponse> responseClass = PresenterResponse.class;
}
