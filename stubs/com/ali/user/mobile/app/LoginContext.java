// Stand-in for aliuser's LoginContext: the state shared across the sign-in pages, here the
// waiting slide-verification callback and when the machine verification started.
package com.ali.user.mobile.app;

import com.ali.user.mobile.callback.CommonDataCallback;

public class LoginContext {
    public static CommonDataCallback sVerifyCallback;
    public static long sMachineVerifyStartTime;
}
