package com.aliyun.sdk.lighter.enhance;

import com.alibaba.fastjson.JSONObject;

/**
 * Callbacks for the end of a load: exactly one of success or failure.
 */
public interface OnLoadCompleteListener {
    /**
     * called when loading succeeded
     *
     * @param options load param
     */
    void onSuccess(JSONObject options);

    /**
     * called when loading failed
     *
     * @param errorCode error code
     * @param errorMsg  error msg
     */
    void onFailure(int errorCode, String errorMsg);
}
