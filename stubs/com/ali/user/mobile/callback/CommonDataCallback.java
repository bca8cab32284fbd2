// Stand-in for aliuser's CommonDataCallback: the result of a sign-in step, its data on success or
// a code and message on failure.
package com.ali.user.mobile.callback;

import java.util.Map;

public interface CommonDataCallback {
    void onSuccess(Map<String, String> data);

    void onFail(int code, String message);
}
