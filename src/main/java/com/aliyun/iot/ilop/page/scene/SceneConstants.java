/*
 * Holds a single integer error code constant for the scene pages.
 */
package com.aliyun.iot.ilop.page.scene;

public class SceneConstants {
    public static final int ERRORCODE_REORDER_WITH_OLD_SCENE = 30005;
}
