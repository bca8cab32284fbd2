package com.aliyun.iot.ilop.page.scene.create;

import com.aliyun.iot.ilop.page.scene.base.BaseView;

/**
 * Scene creation pages expose the chosen icon and color through this interface and accept icon
 * updates from the presenter.
 */
public interface BaseCreateView<T> extends BaseView<T> {

    /**
     * 获取 选中的颜色
     */
    String getChoiceColor();

    /**
     * 获取选中的icon
     */
    String getChoiceIcon();

    /**
     * 更新 topIcon 中的 icon
     * @param choiceIconIndex   选中的icon的索引
     * @param choiceColorIndex  选中的颜色的索引
     */
    void upDataIcon(int choiceIconIndex, int choiceColorIndex);
}
