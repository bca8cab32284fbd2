package com.aliyun.alink.iot.ota.wifi;

public final class R {
    private R() {}
}
