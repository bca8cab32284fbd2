package com.aliyun.iot.song2color;

public final class R {
    private R() {

    }
}
