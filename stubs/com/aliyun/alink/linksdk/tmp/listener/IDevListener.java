// Stand-in for the linksdk thing model's device operation listener.
package com.aliyun.alink.linksdk.tmp.listener;

import com.aliyun.alink.linksdk.tmp.api.OutputParams;
import com.aliyun.alink.linksdk.tmp.utils.ErrorInfo;

public interface IDevListener {
    void onSuccess(Object tag, OutputParams outputParams);

    void onFail(Object tag, ErrorInfo errorInfo);
}
