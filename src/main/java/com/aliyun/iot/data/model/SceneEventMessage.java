/*
 * Serializable scene event whose public fields default to type "update" and message "update scene
 * List", with subType and extraData left null.
 */
package com.aliyun.iot.data.model;

import java.io.Serializable;
import java.util.Map;

public class SceneEventMessage implements Serializable {
    public String type      = "update";
    public String subType   = null;
    public Map    extraData = null;
    public String message   = "update scene List";
}
