// Stand-in for SecurityGuard's INoCaptchaComponent: the slide-to-verify check (see
// SecurityGuardManager in this package).
package com.taobao.wireless.security.sdk.nocaptcha;

import android.os.Handler;
import android.view.MotionEvent;

public interface INoCaptchaComponent {
    String SESSION_ID = "sessionID";
    String SIG = "sig";
    String TOKEN = "token";
    int NC_INIT_SUCCESS = 1;
    int NC_INIT_FAIL = 2;
    int NC_VERIFY_SUCCESS = 3;
    int NC_VERIFY_FAIL = 4;

    void initNoCaptcha(String appKey, String scene, float width, float height, int level, Handler handler);

    void putNoCaptchaTraceRecord(MotionEvent event);

    void noCaptchaVerification(String appKey);
}
