// Stand-in for OpenAccount's account service: the current session, or null when logged out.
package com.alibaba.sdk.android.openaccount;

import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;
import com.taobao.login4android.Login;

public class OpenAccountService {
    public OpenAccountSession getSession() {
        return Login.checkSessionValid() ? new OpenAccountSession() : null;
    }
}
