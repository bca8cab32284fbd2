/*
 * Click callback that passes no item or position to its handler.
 */
package com.aliyun.iot.ilop.page.device.mesh.scene.device;

public interface OnItemClickListener {

    public void onItemClick();
}
