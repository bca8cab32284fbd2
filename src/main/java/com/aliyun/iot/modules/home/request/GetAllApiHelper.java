/*
 * Collects every page of a paged list request by sending it again and again, each time with the
 * next page number, and merging the returned items into one JSON array. Both send variants keep
 * their progress in the instance fields, so one helper serves one full fetch, and each reply
 * triggers the next request from inside its callback. The first variant goes through DataManager
 * with a strategy and reads a typed BaseListDataResponse, while the second goes through ApiHelper
 * and reads the raw JSON. When done, the caller gets one BaseListDataResponse holding the merged
 * list.
 */
package com.aliyun.iot.modules.home.request;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.connectsdk.ApiCallBack;
import com.aliyun.alink.linksdk.connectsdk.ApiHelper;
import com.aliyun.iot.datamanager.DataManager;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.modules.api.BaseListDataRequest;
import com.aliyun.iot.modules.api.BaseListDataResponse;

/**
 * 逐页请求，直到取回全部数据
 */
public class GetAllApiHelper {
    public final String TAG = GetAllApiHelper.class.getSimpleName();
    /**
     * Items gathered so far across pages; it grows with each reply and is passed as the final
     * response's data.
     */
    public JSONArray list;
    /**
     * Total reported by the latest reply; it is overwritten on every page.
     */
    public int total;
    /**
     * Next page to request; it starts at 1 and goes up by one before each follow-up request.
     */
    public int pageNo;
    public int pageSize;

    /**
     * Starts at page 1 with 20 items per page and an empty list.
     */
    public GetAllApiHelper(){
        list = new JSONArray();
        list.clear();
        total = 0;
        pageNo = 1;
        pageSize = 20;
    }

    /**
     * Puts the paging values on the request, then fetches through DataManager; on success it
     * appends the page and either asks for the next page or reports the merged result. Example
     * with total 45: pages 1 and 2 return 20 items each (list 40, page full), page 3 returns 5,
     * the list reaches 45, which equals the total, and the response carries pageNo 3.
     */
    public void send(@NonNull final int strategy, BaseListDataRequest request, @NonNull final ApiCallBack apiCallBack) {
        request.setPageNo( pageNo );
        request.setPageSize( pageSize );
        DataManager.get(request, new ApiCallBack<BaseListDataResponse>() {
            @Override
            public void onFail(int code, String msg) {
                if( null != apiCallBack ) {
                    apiCallBack.onFail(code, msg);
                }
            }

            @Override
            public void onSuccess(BaseListDataResponse result) {
                try {
                    total = result.getTotal();
                    if (result.getData() != null) {
                        list.addAll(result.getData());
                    }
                    // The fetch goes on only while the count differs from the total and the last
                    // page was full, so a short page ends it even when the total is not reached.
                    if( total != list.size() && result.getData().size() >= pageSize  ) {
                        // 未全部获取，继续获取
                        pageNo++;
                        send( strategy, request, apiCallBack);
                    } else {
                        // 全部获取完毕
                        BaseListDataResponse response = new BaseListDataResponse(total, pageSize, pageNo, list);
                        apiCallBack.onSuccess( response );
                    }

                }  catch ( Exception e ) {
                    // Any exception while handling a page is reported through onFail with code -2.
                    ILog.e(TAG, e.getMessage());
                    apiCallBack.onFail( -2, "analysis data error");
                }
            }


        }, strategy);
    }

    /**
     * Variant that goes straight through ApiHelper and reads total and data from the raw JSON. It
     * stops when the gathered count equals total or a page comes back shorter than pageSize.
     */
    public void send(BaseListDataRequest request, @NonNull final ApiCallBack apiCallBack) {
        request.setPageNo( pageNo );
        request.setPageSize( pageSize );
        ApiHelper.getInstance().send(request, new ApiCallBack() {

            @Override
            public void onFail(int code, String msg) {
                apiCallBack.onFail( code, msg );
            }

            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject mapResult = JSON.parseObject( result.toString() );
                    // getInteger returns a boxed value, so if "total" is missing the assignment to
                    // the int field throws and the catch below reports code -2.
                    total = mapResult.getInteger( "total" );
                    JSONArray resultJson = mapResult.getJSONArray( "data" );

                    // Pages are appended in page order, because each request is sent only after
                    // the previous reply has been handled.
                    list.addAll( resultJson );
                    if( total == list.size() || resultJson.size() < pageSize ) {
                        BaseListDataResponse response = new BaseListDataResponse(total, pageSize, pageNo, list);
                        apiCallBack.onSuccess( response );
                    } else {
                        pageNo++;
                        send( request, apiCallBack);
                    }

                } catch ( Exception e ) {
                    ILog.e(TAG, e.getMessage());
                    apiCallBack.onFail( -2, "analysis data error");
                }
            }
        });
    }
}
