/*
 * Callback that receives the position of a clicked row.
 */
package com.aliyun.iot.ilop.page.device.mesh.scene.device;

public interface SelectDeviceItemClickListener {
    void onItemClick(int position);
}
