/*
 * Tracking helper backed by the ATM analytics library, installed by UTUserTrack when ATMTracker is
 * on the classpath. Registration is recorded as a "userRegister" event, and login updates the ATM
 * user account with the IoT identity. Events are wrapped in an ATMEvent and sent through the
 * ATMTracker singleton. Host, debug and init calls pass straight to ATMAnalytics, and the two
 * region host getters supply the endpoints UTUserTrack chooses between.
 */
package com.aliyun.iot.ut;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.atm.analytics.ATMAnalytics;
import com.aliyun.atm.analytics.ATMEvent;
import com.aliyun.atm.analytics.ATMTracker;
import com.aliyun.iot.aep.sdk.IUserTrackHelper;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.utils.AppUtils;

import java.util.Map;

/**
 * 封装ATM
 */
public class UserTrackSDK implements IUserTrackHelper {
    private final String TAG = "UserTrackSDK";

    @Override
    public void userRegister(String userNick) {
        try {
            ALog.d(TAG, " userRegister ---> userNick=" + userNick);
            // The nick is only logged; the event carries no arguments.
            record("userRegister", null);
        } catch (Exception e) {
            e.printStackTrace();
            ILog.e(TAG, "userRegister Exception");
        }
    }

    @Override
    public void updateUserAccount(String usernick, String userid) {
        try {
            ALog.d(TAG, " updateUserAccount ---> userNick=" + usernick + " userId=" + userid);

            ATMAnalytics.updateUserAccount(usernick, userid);
        } catch (Exception e) {
            e.printStackTrace();
            ILog.e(TAG, "updateUserAccount Exception");
        }
    }

    @Override
    public void userLogin(final String identifyId) {

        // A non-empty identity becomes the ATM user id, with an empty nick. An empty one hands
        // ThreadTools a task that calls userLogin again with the same identifyId; false and 2000
        // are passed as ThreadTools arguments.
        if (!TextUtils.isEmpty(identifyId)) {
            updateUserAccount("", identifyId);
        } else {
            ThreadTools.submitTask(new Runnable() {
                @Override
                public void run() {
                    userLogin(identifyId);
                }
            }, false, 2000);
        }
    }

    @Override
    public void userRegisterAndLogin(String identifyId) {
        // Nothing happens for an empty identity. Otherwise the identity is used as the register
        // nick and then for login.
        if (!TextUtils.isEmpty(identifyId)) {
            userRegister(identifyId);
            userLogin(identifyId);
        }
    }

    @Override
    public void record(String eventCode, Map<String, String> args) {
        try {

            ATMEvent atmEvent = new ATMEvent();
            // Arguments are attached only when the map has entries. A null or empty map still
            // sends the event, just without arguments.
            if (args != null && args.size() > 0) {
                ALog.d(TAG, "record eventName=" + eventCode + " -->" + JSON.toJSONString(args));
                atmEvent.setEventArgs(args);
            } else {
                ALog.d(TAG, "record  null data");
            }
            // Every event goes out with the fixed event id 19999; only the event code differs
            // between events.
            atmEvent.setEventId(19999);
            atmEvent.setEventCode(eventCode);
            ATMTracker.getInstance().sendEvent(atmEvent);
        } catch (Exception e) {
            e.printStackTrace();
            ILog.e(TAG, "record Exception");
        }
    }

    @Override
    public void saveAndUploadLogs() {

        ATMAnalytics.saveAndUploadLogs();
    }

    @Override
    public void changeUTHost(Application application, String host) {

        // Switching host goes through the same clearLogsAndChangeHost call, so stored logs are
        // cleared on a host change.
        ATMAnalytics.clearLogsAndChangeHost(application, host);
    }

    @Override
    public void clearLogsAndChangeHost(Application application, String host) {

        ATMAnalytics.clearLogsAndChangeHost(application, host);
    }

    @Override
    public void setHost4Https(Application application, String host) {

        ATMAnalytics.setHost4Https(application, host);
    }

    @Override
    public void turnOnDebug(boolean debug) {

        ATMAnalytics.turnOnDebug(debug);
    }

    @Override
    public void init(Application application, String appKey, String secret, String version, String env) {
        // ATMAnalytics receives the application, the app key, a null secret, a fixed "release" env
        // and the value returned by AppUtils.getPackageName. That value is the app's version name.
        ATMAnalytics.init(application, appKey, null, AppUtils.getPackageName(application), "release");

    }

    @Override
    public String getUTChinaHost() {
        return "living-adash.cn-shanghai.aliyuncs.com";
    }

    @Override
    public String getUTOtherHost() {
        // There is no third region host here; callers get null.
        return null;

    }

    @Override
    public String getUTSingaporeHost() {
        return "living-adash.ap-southeast-1.aliyuncs.com";
    }


}
