/*
 * Adds onState, which carries a state code, a message and untyped data, alongside the final
 * success and failure callbacks.
 */
package com.alibaba.ailabs.iot.aisbase.callback;

/**
 * An action listener that also hears the intermediate states of the action.
 */
public interface IDetailActionListener<T> extends IActionListener<T> {
    void onState(int state, String message, Object data);
}
