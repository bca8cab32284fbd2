/*
 * Wraps a LoginAction in a plain object so it can be passed around as a single event value.
 */
package com.prilatia.smart.service.framework.event;

import androidx.annotation.Keep;

import com.taobao.login4android.broadcast.LoginAction;

/**
 * 登录动作事件
 */
@Keep
public class LoginActionEvent {
    public LoginAction loginAction;

    public LoginActionEvent(LoginAction action) {
        this.loginAction = action;
    }
}
