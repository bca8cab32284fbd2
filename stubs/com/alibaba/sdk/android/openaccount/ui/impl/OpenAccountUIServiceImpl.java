// Stand-in for OpenAccount's UI service implementation: keeps the callback of the login page in
// progress.
package com.alibaba.sdk.android.openaccount.ui.impl;

import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.openaccount.ui.OpenAccountUIService;

public class OpenAccountUIServiceImpl implements OpenAccountUIService {
    public static LoginCallback _loginCallback;
}
