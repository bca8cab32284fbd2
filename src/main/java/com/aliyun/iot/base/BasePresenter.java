package com.aliyun.iot.base;

/**
 * 基类的Presenter
 */

public interface BasePresenter {
}
