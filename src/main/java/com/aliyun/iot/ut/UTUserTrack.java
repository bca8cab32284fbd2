/*
 * Static front for user-behaviour tracking that forwards nearly everything to UserTrack. initUT
 * uses the isInitUT flag to choose between a full setup and a plain switch of the upload host. A
 * full setup installs a tracking helper, picks a region host, starts UserTrack and hooks
 * AUserTrack through UTUserTrackDispatch. The login helpers fetch the IoT identity from the
 * credential manager before forwarding it. The varargs record turns key/value pairs into a map and
 * hands it to the map overload.
 */
package com.aliyun.iot.ut;

import android.app.Application;
import android.text.TextUtils;

import com.aliyun.alink.linksdk.tools.ut.AUserTrack;
import com.aliyun.iot.aep.sdk.UserTrack;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.utils.ReflectUtils;
import com.aliyun.iot.utils.SdkFrameworkUtils;

import java.util.HashMap;
import java.util.Map;

public class UTUserTrack {
    private static final String TAG = "UTUserTrack";

    /**
     * When isInitUT is false the full setup in initUTImp runs. Otherwise only the upload host is
     * switched to the China or Singapore endpoint.
     */
    public static void initUT(Application application, boolean isChina) {
        if (!isInitUT) {
            initUTImp(application, isChina);
            ILog.e(TAG, "UTUserTrack:  initUTImp");
        } else {

            changeUtUrl(application, isChina);
            ILog.e(TAG, "UTUserTrack:  changeUtUrl");

        }

    }

    /**
     * Read by initUT to choose between full setup and a host switch.
     */
    private static boolean isInitUT = false;

    /**
     * 日志存储到本地并上传
     *
     * @param appContext
     */
    public static void saveAndUploadLogs(Application appContext) {
        UserTrack.saveAndUploadLogs(appContext);
    }

    /**
     * 修改数据服务器
     *
     * @param applicationContext
     * @param china              true 国内ut  false 海外ut
     */
    public static void changeUtUrl(Application applicationContext, boolean china) {
        //关键代码，区分ut
        if (china) {
            // China selects UserTrack's China host and anything else the Singapore host. The
            // helper installed in initUTImp supplies these host strings.
            UserTrack.changeUTHost(applicationContext, UserTrack.getUTChinaHost());
        } else {
            UserTrack.changeUTHost(applicationContext, UserTrack.getUTSingaporeHost());
        }

    }

    /**
     * Installs the helper first, then sets the region. It then starts UserTrack with the app key
     * and "release", and finally routes AUserTrack events through UTUserTrackDispatch.
     */
    private static void initUTImp(Application application, boolean isChina) {

        // 添加自定义行为(用户自定义收集的UT数据)
        if (ReflectUtils.hasClass("com.aliyun.atm.analytics.ATMTracker")) {
            UserTrack.setUserTrackHelper(new UserTrackSDK());
        } else {
            UserTrack.setUserTrackHelper(new EmptyUserTrackImpl());
        }

        //关键代码，区分ut
        if (isChina) {
            UserTrack.setChinaHost(application);
        } else {
            UserTrack.setSingaporeHost(application);

        }


        // 启动ut
        UserTrack.initUT(application, true, SdkFrameworkUtils.getAppKey(), "release");

        ILog.d("UTUserTrack", "initUTImp");
        // From here on, records made through AUserTrack reach UserTrack.record via
        // UTUserTrackDispatch.
        AUserTrack.setDispatch(new UTUserTrackDispatch());

    }

    public static void userRegister(String userNick) {
        UserTrack.userRegister(userNick);
    }

    public static void updateUserAccount(String usernick, String userid) {
        UserTrack.updateUserAccount(usernick, userid);

    }

    public static void userLogin() {
        // The identity comes from the application-wide credential manager and may be empty. It is
        // passed through unchanged.
        String iotIdentity = IoTCredentialManageImpl.getInstance(AApplication.getInstance()).getIoTIdentity();
        UserTrack.userLogin(iotIdentity);
    }

    /**
     * 与userLogin做区分
     */
    public static void userRegisterAndLogin() {
        String iotIdentity = IoTCredentialManageImpl.getInstance(AApplication.getInstance()).getIoTIdentity();
        UserTrack.userRegisterAndLogin(iotIdentity);
    }

    /**
     * 记录单个事件参数，参数以{key，value,key,value ...}形式传入
     *
     * @param arg1
     * @param arg
     */
    public static void record(String arg1, String... arg) {
        // An empty event id, or an argument list with fewer than two entries, is dropped without
        // recording anything.
        if (TextUtils.isEmpty(arg1)) {
            return;
        }
        if (arg == null || arg.length < 2) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        // Walks pairs only, so with an odd count the last element is ignored. Example: record("e",
        // "a", "1", "b", null) has length 5, loops twice and produces {a="1", b=""}.
        for (int i = 0; i < arg.length / 2; i++) {
            // Pairs with an empty key are skipped, and a null value is stored as the empty string.
            if (!TextUtils.isEmpty(arg[i * 2])) {
                map.put(arg[i * 2], arg[i * 2 + 1] == null ? "" : arg[i * 2 + 1]);
            }
        }
        record(arg1, map);
    }

    public static void record(String eventId, Map<String, String> args) {

        UserTrack.record(eventId, args);

    }
}
