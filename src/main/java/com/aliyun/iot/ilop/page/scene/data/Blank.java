/*
 * Serializable holder of one public int height, which starts at 7 on every new instance.
 */
package com.aliyun.iot.ilop.page.scene.data;

import java.io.Serializable;

public class Blank implements Serializable {
    public int height = 7;
}
