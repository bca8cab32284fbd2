/*
 * Links a view taking untyped success or bare failure results with a presenter fetching history
 * and product info.
 */
package com.aliyun.iot.uploadlog.mvp;

public interface UploadLogContract {
    interface IView {
        void success(Object obj);
        void fail();
    }

    interface IPresenter {
        void getHistoryUploadLog(int pageNo);
        void getProductInfo(String iotId);
    }
}
