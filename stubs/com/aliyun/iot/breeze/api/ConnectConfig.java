// Stand-in for the Breeze BLE SDK's connect options: how often to try and how long one try may take.
package com.aliyun.iot.breeze.api;

public class ConnectConfig {
    public int connectRetryCount;
    public int connectTimeout;
}
