/*
 * Long-press callback that receives a list item's position and returns a boolean.
 */
package com.aliyun.iot.ilop.page.scene.widget;

public interface SceneRecyclerViewItemLongClickListener {
    boolean onItemLongClick(int position);
}
