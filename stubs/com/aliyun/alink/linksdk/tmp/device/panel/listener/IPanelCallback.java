// Stand-in for the linksdk thing model's panel call result (success flag and the answer or an AError).
package com.aliyun.alink.linksdk.tmp.device.panel.listener;

public interface IPanelCallback {
    void onComplete(boolean isSuccess, Object data);
}
