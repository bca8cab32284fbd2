// Stand-in for OpenAccount's session: the signed-in account (the app's sign-in here).
package com.alibaba.sdk.android.openaccount.model;

import com.taobao.login4android.Login;

public class OpenAccountSession {
    public String getUserId() {
        return Login.getUserId();
    }

    public boolean isLogin() {
        return Login.checkSessionValid();
    }
}
