/*
 * Serializable item marking an empty list; groupId "1" picks the automation variant.
 */
package com.aliyun.iot.ilop.page.scene.intelligence.data;

import java.io.Serializable;

public class EmptyData implements Serializable {
    //1 表示自动化，0 表示场景
    public String groupId;
}
