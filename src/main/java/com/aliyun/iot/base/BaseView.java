package com.aliyun.iot.base;

/**
 * 基类的V
 * @param <T>
 */

public interface BaseView<T> {

    /**
     * The parameter holds the message text to show, despite its name.
     */
    void toastMessage(String context);
}
