/*
 * Callback that receives the position of a tapped list item.
 */
package com.aliyun.iot.ilop.page.scene.widget;

public interface SceneRecyclerViewItemClickListener {
    void onItemClick(int position);
}
