/*
 * Finds the current device's diagnosis-log feedback record and returns its log entries to the
 * view, and separately fetches product configuration for a device. getHistoryUploadLog pages
 * through the user's feedback list. checkIsExit looks for a type-1 item whose iotId matches the
 * one held by RecordDeviceLogManager and starts a detail request for it. The detail callback turns
 * each diagnosis content into a LogBean, collects them in totalList, sorts them newest first and
 * hands the list over when currentRequestCount returns to zero. History and product results both
 * go through the untyped success(Object), so the view must tell them apart by type.
 */
package com.aliyun.iot.uploadlog.mvp;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.business.devicecenter.log.ALog;
import com.aliyun.alink.linksdk.cmp.core.base.ARequest;
import com.aliyun.alink.linksdk.cmp.core.base.AResponse;
import com.aliyun.alink.linksdk.cmp.core.listener.IConnectSendListener;
import com.aliyun.alink.linksdk.connectsdk.ApiCallBack;
import com.aliyun.alink.linksdk.tmp.utils.CloudUtils;
import com.aliyun.alink.linksdk.tools.AError;
import com.aliyun.iot.data.find.DistributionData;
import com.aliyun.iot.modules.api.IUserDeviceModule;
import com.aliyun.iot.modules.api.device.response.FeedBackListDetailResponse;
import com.aliyun.iot.modules.api.device.response.FeedBackListResponse;
import com.aliyun.iot.modules.base.ModuleManager;
import com.aliyun.iot.uploadlog.RecordDeviceLogManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UploadLogPresenter implements UploadLogContract.IPresenter {
    public static final String TAG = "UploadLogPresenter";
    public UploadLogContract.IView mView;
    /**
     * Counts detail requests still pending; the view gets totalList only when this drops back to
     * zero.
     */
    public int currentRequestCount = 0;
    /**
     * Replaced with a fresh list every time checkIsExit runs, so entries from an earlier page or
     * search are dropped.
     */
    public List<LogBean> totalList;

    public UploadLogPresenter(UploadLogContract.IView view) {
        this.mView = view;
    }

    /**
     * Resets the counter and list, then scans the page in order and starts a detail request for
     * the first type-1 item whose iotId equals the manager's. Later matches on the same page are
     * not fetched. Returns false when nothing matches, leaving totalList empty.
     */
    private boolean checkIsExit(List<FeedBackListResponse.FeedBackItemData> list) {

        ALog.d(TAG, "checkIsExit: iotId = " + RecordDeviceLogManager.getInstance().getIotId());
        currentRequestCount = 0;
        totalList = new ArrayList<>();
        for (FeedBackListResponse.FeedBackItemData b : list) {
            if (TextUtils.equals(RecordDeviceLogManager.getInstance().getIotId(), b.getIotId()) && b.getType() == 1) {
                //获取详细内容
                currentRequestCount++;
                getHistoryUploadLogDetail(b.getId());
                return true;
            }
        }

        return false;

    }

    /**
     * Items asked for per page, and also the size below which a page is taken as the last one.
     */
    public static final int PAGE_SIZE = 100;

    @Override
    public void getHistoryUploadLog(int pageNo) {
        IUserDeviceModule module = ModuleManager.getInstance().getModule(IUserDeviceModule.class);


        if (module != null) {
            // Pages forward one request at a time until a match turns up or a short page ends the
            // search. A null response stops the search and never calls the view; a failure calls fail().
            module.deviceFeedbackList(pageNo, PAGE_SIZE, new ApiCallBack<FeedBackListResponse>() {
                @Override
                public void onSuccess(FeedBackListResponse feedBackListResponse) {

                    if (feedBackListResponse == null || feedBackListResponse.getList() == null) {
                        return;
                    }

                    boolean result = checkIsExit(feedBackListResponse.getList());
                    Log.d(TAG, "onSuccess: isExit=" + result);
                    if (!result) {
                        // Example: page 1 returns 100 items with no match, so page 2 is requested;
                        // page 2 returns 40 with no match, so the view gets an empty list.
                        if (feedBackListResponse.getList().size() < PAGE_SIZE) {
                            mView.success(new ArrayList<LogBean>(0));
                        } else {
                            getHistoryUploadLog(pageNo + 1);
                        }
                    }
                }

                @Override
                public void onFail(int i, String s) {
                    ALog.d(TAG, "onFail: code= " + i + ";msg=" + s);
                    mView.fail();
                }
            });
        }
    }

    /**
     * Fetches the record's replies plus the record itself, and each content starting with
     * diagnosis- becomes an entry. Both callbacks decrement the counter, so a failed request still
     * lets the view receive what has been collected.
     */
    private void getHistoryUploadLogDetail(long id) {

        IUserDeviceModule module = ModuleManager.getInstance().getModule(IUserDeviceModule.class);


        if (module != null) {
            module.deviceFeedbackDetailList(id, new ApiCallBack<FeedBackListDetailResponse>() {
                @Override
                public void onSuccess(FeedBackListDetailResponse feedBackListDetailResponse) {
                    // Decremented before the null check, so a null response still counts as
                    // answered.
                    currentRequestCount--;
                    if (feedBackListDetailResponse != null) {
                        // The title uses month.day and the time uses the full yyyy-MM-dd HH:mm:ss
                        // form; both format the same createTime in the default time zone.
                        SimpleDateFormat sf = new SimpleDateFormat("MM.dd");
                        SimpleDateFormat sf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                        if (feedBackListDetailResponse.getFeedBackReplyList() != null && feedBackListDetailResponse.getFeedBackReplyList().size() > 0) {
                            for (FeedBackListDetailResponse.FeedBackItemData b : feedBackListDetailResponse.getFeedBackReplyList()) {
                                //获取详细内容
                                add(totalList, sf, sf1, b.getType(), b.getContent(), b.getGmtCreate());
                            }
                        }

                        //回复内容中没有，则两者相同，过滤一个
                        add(totalList, sf, sf1, feedBackListDetailResponse.getType(), feedBackListDetailResponse.getContent(), feedBackListDetailResponse.getGmtCreate());
                    }

                    // Descending by createTime, newest first: entries created at 100 and 200 come
                    // out as 200, 100. Long.compare avoids the overflow a subtraction of two longs
                    // could hit.
                    Collections.sort(totalList, (o1, o2) -> Long.compare(o2.getCreateTime(), o1.getCreateTime()));

                    ALog.d(TAG, "onSuccess: list.size()=" + totalList.size());
                    // The view gets the list once the last detail request has answered, whether
                    // it succeeded or failed.
                    if (currentRequestCount == 0) {
                        mView.success(totalList);
                    }
                }

                // Skips empty content and anything not starting with diagnosis-. Duplicates are
                // judged by createTime only, so any two contents sharing a timestamp yield one
                // entry.
                private void add(List<LogBean> list, SimpleDateFormat sf, SimpleDateFormat sf1, int type, String content, long createTime) {
                        if (!TextUtils.isEmpty(content) && content.startsWith("diagnosis-")) {
                            ALog.d(TAG, "add: " + content);
                            for (LogBean b : totalList) {
                                if (b.getCreateTime() == createTime) {
                                    return;
                                }
                            }
                            LogBean b = new LogBean();
                            b.setTitle(sf.format(createTime));
                            b.setTime(sf1.format(createTime));
                            b.setCreateTime(createTime);
                            list.add(b);
                        }
                }

                @Override
                public void onFail(int i, String s) {
                    currentRequestCount--;
                    ALog.d(TAG, "onFail: code = " + i + ";msg = " + s);
                    if (currentRequestCount == 0) {
                        mView.success(totalList);
                    }
                }
            });
        }
    }

    @Override
    public void getProductInfo(String iotId) {
        // The failure branch only logs, so the view gets no callback when this query fails.
        CloudUtils.queryProductInfo(iotId, new IConnectSendListener() {
            @Override
            public void onResponse(ARequest aRequest, AResponse aResponse) {
                ALog.d(TAG, "updateDetailInfoByCloud onResponse iotId:" + iotId + " onResponse:" + aResponse);
                if (aResponse != null && aResponse.data != null) {

                    try {

                        // The response data is turned into a string and parsed as JSON, and its
                        // data field is mapped to DistributionData. A parse error is logged and
                        // the view is not called.
                        String str = String.valueOf(aResponse.data);
                        JSONObject jsonObject = JSON.parseObject(str);
                        DistributionData distributionData = jsonObject.getObject("data", DistributionData.class);
                        // 拉取云端产品配置详情上报
                        mView.success(distributionData);

                        ALog.d(TAG, "updateDetailInfoByCloud onResponse data:" + str);

                    } catch (Exception e) {
                        Log.e(TAG, "parseObject error:" + e.getMessage());
                    }

                }
            }

            @Override
            public void onFailure(ARequest aRequest, AError aError) {
                ALog.d(TAG, "updateDetailInfoByCloud onFailure iotId:" + iotId + " aError:" + aError);

            }
        });
    }
}
