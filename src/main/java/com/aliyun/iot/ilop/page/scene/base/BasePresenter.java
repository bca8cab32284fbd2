package com.aliyun.iot.ilop.page.scene.base;

/**
 * description Presenter基类
 */
public interface BasePresenter {
    /**
     * 摧毁了该 Presenter
     */
    void die();

}
