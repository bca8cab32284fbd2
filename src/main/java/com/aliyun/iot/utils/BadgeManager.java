/*
 * Manages the launcher icon badge count for unread messages. Three counts (device, share, notice)
 * can arrive separately and are buffered in static fields until all three are present. They are
 * then summed and written to the badge through IconBadgeNumManager. Queries to the reminding-state
 * API are throttled to one per five seconds. Replies come back asynchronously through
 * ObtainUnreadMessageBusinessListener with the shared ShowBadgeHanlder.
 */
package com.aliyun.iot.utils;

import android.content.Context;

import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.utils.badge.IconBadgeNumManager;
import com.aliyun.iot.utils.badge.ObtainUnreadMessageBusinessListener;
import com.aliyun.iot.utils.badge.ShowBadgeHanlder;

public class BadgeManager {
    private static final String TAG = "BadgeManager";
    /**
     * title, summary and notifyId hold the values from the last showUnreadNumBadge call that
     * actually sent a query.
     */
    private static String title;
    private static String summary;
    private static int notifyId;
    private ShowBadgeHanlder handler = new ShowBadgeHanlder();
    /**
     * Created lazily on the first getBadgeManager call, without locking.
     */
    private static BadgeManager badgeManager;
    /**
     * 设备通知数
     */
    private static int mUnread_device = -1;

    /**
     * 分享通知数
     */
    private static int mUnread_share = -1;
    /**
     * 设备共享消息
     */
    private static int mUnread_notice = -1;
    /**
     * 角标数
     */
    private static int mUnreadCount = 0;

    public static BadgeManager getBadgeManager() {
        if (badgeManager == null) {
            badgeManager = new BadgeManager();
        }
        return badgeManager;
    }

    /**
     * An argument of -1 or lower leaves its stored count unchanged, so counts can arrive in
     * separate calls. Once all three are at least 0 they are summed, reset to -1 and the sum is
     * set on the badge. Example: (2,-1,-1), then (-1,3,-1), then (-1,-1,1) sets the badge to 6 on
     * the third call.
     */
    public void setUnreadNum(int unreadDevice, int unreadShare, int unreadNotice) {
        if (unreadDevice > -1) {
            mUnread_device = unreadDevice;
        }
        if (unreadShare > -1) {
            mUnread_share = unreadShare;
        }
        if (unreadNotice > -1) {
            mUnread_notice = unreadNotice;
        }
        if (mUnread_notice > -1 && mUnread_share > -1 && mUnread_device > -1) {
            unreadDevice = mUnread_device;
            unreadShare = mUnread_share;
            unreadNotice = mUnread_notice;
            // Reset before setting the badge, so the next round waits for three fresh counts.
            mUnread_device = -1;
            mUnread_share = -1;
            mUnread_notice = -1;
            setUnreadNumBadge(unreadDevice + unreadShare + unreadNotice, AApplication.getInstance().getApplicationContext());
        }
    }

    public void setUnreadNumBadge(int unreadNum, Context context) {
        //未读数量只能为正数，否则会触发异常
        if (unreadNum < 0) {
            // A negative total is clamped to 0 before it reaches IconBadgeNumManager.
            unreadNum = 0;
        }
        IconBadgeNumManager badgeNumManager = new IconBadgeNumManager();
        try {
            // Failures while setting the badge are printed and ignored.
            badgeNumManager.setIconBadgeNum(context, null, unreadNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private IoTRequestBuilder getBaseIoTRequestBuilder() {
        IoTRequestBuilder ioTRequestBuilder = new IoTRequestBuilder();
        ioTRequestBuilder.setAuthType(BaseConstants.APICLIENT_IOTAUTH).
                setApiVersion(BaseConstants.APICLIENT_VERSION);
        return ioTRequestBuilder;
    }

    public void showUnreadNumBadge(Context c, String title1, String summary1, int id) {
        // A throttled call returns without sending and without updating title, summary or id.
        if (!shouldQueryReminding()) {
            return;
        }
        try {
            // Starts from the base builder (iotAuth, API 1.0.1), then sets API version 1.0.2 for
            // this path.
            IoTRequest request = getBaseIoTRequestBuilder().setApiVersion("1.0.2").setPath(BaseConstants.APICLIENT_PATH_QUERYSYSTEMREMINDINGSTATE).build();

            new IoTAPIClientFactory().getClient().send(request, new ObtainUnreadMessageBusinessListener(handler));
            // Stored after the request is handed off; the reply arrives later through the listener
            // and handler.
            title = title1;
            summary = summary1;
            notifyId = id;
        } catch (Exception e) {
            ILog.e(TAG, "查询未读消息数量失败");
        }
    }

    /**
     * 设备角标查询接口限制5s最多调用一次
     */
    private long mLastQueryTime = 0;

    public long getLastQueryTime() {
        return mLastQueryTime;
    }

    public void setLastQueryTime(long lastQueryTime) {
        mLastQueryTime = lastQueryTime;
    }

    /**
     * Minimum gap, in milliseconds, between reminding queries.
     */
    private static int TIME_QUERY_INTERVAL = 5000;

    /**
     * Returning true also records the current time as the last query time. Example: with a last
     * query at 10000 ms, a call at 13000 sees 3000 < 5000 and returns false. A call at 15000
     * returns true and stores 15000.
     */
    public boolean shouldQueryReminding() {
        if (System.currentTimeMillis() - mLastQueryTime < TIME_QUERY_INTERVAL) {
            ILog.w(TAG, "should not query in 5s");
            return false;
        }
        setLastQueryTime(System.currentTimeMillis());
        return true;
    }
}
