// Stand-in for the Breeze BLE SDK's engine interface: the members the app calls.
package com.aliyun.iot.breeze.api;

public interface IBreeze {
    void configure(Config config);
}
