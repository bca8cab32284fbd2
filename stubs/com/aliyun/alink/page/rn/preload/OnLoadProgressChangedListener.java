// Stand-in for the React Native plugin preloader's progress listener (com.aliyun.alink.page.rn.preload).
package com.aliyun.alink.page.rn.preload;

public interface OnLoadProgressChangedListener {
    void onLoadProgressChange(int progress);

    void onFailure(int stat, String message);

    void onSuccess();
}
