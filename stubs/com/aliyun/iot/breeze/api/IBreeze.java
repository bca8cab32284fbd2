// Stand-in for the Breeze BLE SDK's entry interface (com.aliyun.iot.breeze.api.IBreeze): the
// instance that Factory.createBreeze makes and that the app configures.
package com.aliyun.iot.breeze.api;

public interface IBreeze {
    void configure(Config config);
}
