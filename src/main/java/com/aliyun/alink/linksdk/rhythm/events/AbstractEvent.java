/*
 * Bus events expose a name, which subscribers filter on, and a JSON body.
 */
package com.aliyun.alink.linksdk.rhythm.events;

import org.json.JSONObject;

public interface AbstractEvent {
	String name();
	JSONObject json();
}
