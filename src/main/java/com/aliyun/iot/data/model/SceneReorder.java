/*
 * Serializable record of one scene moving from fromOrder to toOrder.
 */
package com.aliyun.iot.data.model;

import java.io.Serializable;

public class SceneReorder implements Serializable{
    public String sceneId   = null;
    public int fromOrder;
    public int toOrder;
}
