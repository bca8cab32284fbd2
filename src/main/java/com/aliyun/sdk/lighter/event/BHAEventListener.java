/*
 * Handles one BHAEventID event with its context and arguments, returning a BHAEventResult.
 */
package com.aliyun.sdk.lighter.event;

public interface BHAEventListener {
   BHAEventResult onEvent(int eventType, BHAEventContext eventContext, Object... args);
}
