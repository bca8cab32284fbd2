/*
 * Log detail for a delayed action, adding whether it succeeded and its time.
 */
package com.aliyun.iot.modules.api.intelligence.response;

public class SceneLogDelayedDetail extends SceneLogDetail {
    public boolean success;
    public long time;
}
