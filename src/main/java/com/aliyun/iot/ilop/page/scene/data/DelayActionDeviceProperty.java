/*
 * Extends ActionDeviceProperty with an int delayedExecutionSeconds, which reads 0 unless set and
 * gets no range check.
 */
package com.aliyun.iot.ilop.page.scene.data;

public class DelayActionDeviceProperty extends ActionDeviceProperty {

    public int delayedExecutionSeconds;

    public int getDelayedExecutionSeconds() {
        return delayedExecutionSeconds;
    }

    public void setDelayedExecutionSeconds(int delayedExecutionSeconds) {
        this.delayedExecutionSeconds = delayedExecutionSeconds;
    }

}
