// Stand-in for the React Native plugin preloader's completion listener (com.aliyun.alink.page.rn.preload).
package com.aliyun.alink.page.rn.preload;

public interface OnLoadCompleteListener {
    void onFailure(int errorCode, String msg);

    void onSuccess();
}
