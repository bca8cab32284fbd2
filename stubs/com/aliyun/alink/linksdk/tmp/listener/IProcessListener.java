// Stand-in for the linksdk thing model's asynchronous result listener.
package com.aliyun.alink.linksdk.tmp.listener;

import com.aliyun.alink.linksdk.tmp.utils.ErrorInfo;

public interface IProcessListener {
    void onSuccess(Object data);

    void onFail(ErrorInfo errorInfo);
}
