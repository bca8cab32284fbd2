/*
 * Receives the result of flushing a log store and listing its files; DiskCacheDispatcher calls
 * onSuccess with null when no store exists.
 */
package com.aliyun.alink.linksdk.logextra.storage;

import com.aliyun.alink.linksdk.logextra.bean.result.LogExtraResult;
import com.aliyun.alink.linksdk.tools.AError;

public interface ILogExtraListener {
    /**
     * 获取文件成功
     */
    void onSuccess(LogExtraResult logExtraData);

    /**
     * 获取文件失败
     */
    void onFail(AError aError);
}
