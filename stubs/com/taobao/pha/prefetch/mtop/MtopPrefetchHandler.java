// Stand-in for the PHA SDK's mtop data prefetch handler. No mtop gateway is reached from here: every
// prefetch fails, and the page fetches its data itself.
package com.taobao.pha.prefetch.mtop;

import com.alibaba.fastjson.JSONObject;
import com.taobao.pha.core.mtop.IDataPrefetchHandler;

public class MtopPrefetchHandler implements IDataPrefetchHandler {
    @Override
    public void prefetchData(JSONObject request, IDataPrefetchCallback callback) {
        if (callback != null) {
            callback.onFail("PREFETCH_UNSUPPORTED", "mtop prefetch is not available");
        }
    }
}
