// Stand-in for the Breeze BLE SDK's entry point (its configuration).
package com.aliyun.iot.breeze.api;

public interface IBreeze {
    void configure(Config config);
}
