/*
 * Carries a single public type string and has no behavior.
 */
package com.aliyun.iot.event;

public class OAEventCancell {
    public String type;
}
