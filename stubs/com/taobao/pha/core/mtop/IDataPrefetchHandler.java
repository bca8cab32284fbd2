// Stand-in for the PHA SDK's IDataPrefetchHandler (fetches a page's data ahead of it).
package com.taobao.pha.core.mtop;

import com.alibaba.fastjson.JSONObject;

public interface IDataPrefetchHandler {
    void prefetchData(JSONObject request, IDataPrefetchCallback callback);

    interface IDataPrefetchCallback {
        void onSuccess(JSONObject result);

        void onFail(String errorCode, String errorMsg);
    }
}
