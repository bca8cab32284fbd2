/*
 * Callback for starting a Wi-Fi connection from an SSID and event string.
 */
package com.aliyun.iot.deviceadd.listener;

public interface OnClickConnectWIFIListener{
    void startConnectWIFI(String ssid,String wifiEvent);
}
