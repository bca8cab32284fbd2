// Stand-in for the thing model's error that a device's auth signature is illegal (the device is
// bound to someone else).
package com.aliyun.alink.linksdk.tmp.error;

public class AuthSignIllegalError {
}
