/*
 * Empty base type for the status details given to IOTAActionListener.onStateChanged.
 */
package com.aliyun.alink.iot.ota.api;

public class BaseOTAStatusInfo {
}
