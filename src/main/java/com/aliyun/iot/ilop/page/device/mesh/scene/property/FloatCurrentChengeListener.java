/*
 * Reports a new float value and its view; returns a boolean.
 */
package com.aliyun.iot.ilop.page.device.mesh.scene.property;

import android.view.View;

public interface FloatCurrentChengeListener {
    public boolean onCurrentChenge(float current, View view);
}
