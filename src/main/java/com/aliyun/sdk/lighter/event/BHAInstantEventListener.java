/*
 * Same shape as BHAEventListener under a distinct method name, onInstantEvent.
 */
package com.aliyun.sdk.lighter.event;

public interface BHAInstantEventListener {
   BHAEventResult onInstantEvent(int eventType, BHAEventContext eventContext, Object... args);
}
