/*
 * Implements IUserTrackHelper without sending anything. Tracking calls only write debug lines
 * through ALog, the host getters return null or an empty string, and saveAndUploadLogs does
 * nothing. userRegisterAndLogin calls userRegister and then userLogin. userLogin either passes the
 * id to updateUserAccount or schedules itself again through ThreadTools.
 */
package com.aliyun.iot.ut;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.aep.sdk.IUserTrackHelper;
import com.aliyun.iot.ilop.ILog;

import java.util.Map;

public class EmptyUserTrackImpl implements IUserTrackHelper {

    private final String TAG = "UserTrackSDK";

    @Override
    public void userRegister(final String userNick) {
        // The log call is wrapped so that a failure while building or writing the message is
        // reported through ILog.e instead of reaching the caller.
        try{
            ALog.d(TAG, " userRegister ---> userNick=" + userNick);
        }catch (Exception e){
            e.printStackTrace();
            ILog.e(TAG,"userRegister Exception");
        }
    }

    @Override
    public void updateUserAccount(final String userNick, final String userId) {
        try{
            ALog.d(TAG, " updateUserAccount ---> userNick=" + userNick + " userId=" + userId);
        }catch (Exception e){
            e.printStackTrace();
            ILog.e(TAG,"updateUserAccount Exception");
        }
    }

    @Override
    public void userLogin(final String identifyId) {
        // identifyId不为空,则更新账号信息
        if (!TextUtils.isEmpty(identifyId)) {
            String userNick = "";
            // The nick is passed as an empty string and identifyId is used as the userId, so the
            // log shows an empty userNick followed by the id.
            updateUserAccount(userNick, identifyId);
        } else {
            // The Runnable captures the same identifyId, and the call is handed to
            // ThreadTools.submitTask with 2000 as its delay argument.
            ThreadTools.submitTask(new Runnable() {
                @Override
                public void run() {
                    // 延迟2s再次尝试
                    userLogin(identifyId);
                }
            },false,2000);
        }
    }

    @Override
    public void userRegisterAndLogin(String identifyId) {
        // An empty id is ignored here, so this path never reaches the delayed branch in userLogin.
        if (!TextUtils.isEmpty(identifyId)) {
            userRegister(identifyId);
            userLogin(identifyId);
        }
    }

    @Override
    public void record(String eventName, Map<String, String> properties) {
        try{
            // Nothing is logged for a null or empty map; otherwise fastjson serializes the whole
            // map into the debug line.
            if (properties != null && properties.size() > 0) {
                ALog.d(TAG, "record eventName=" + eventName + " -->" + JSON.toJSONString(properties));
            }
        }catch (Exception e){
            e.printStackTrace();
            ILog.e(TAG,"record Exception");
        }
    }

    @Override
    public String getUTOtherHost() {
        // Returns null, while getUTChinaHost and getUTSingaporeHost return an empty string, so
        // callers have to handle both.
        return null;
    }

    @Override
    public void saveAndUploadLogs() {

    }

    /**
     * 改变 UT 的 host 地址
     * <p>
     *
     * @param app
     * @param host
     */
    @Override
    public void changeUTHost(Application app, String host) {
        ALog.d(TAG, "changeUTHost() called with: app = [" + app + "], host = [" + host + "]");
    }

    /**
     * 清除日志 并切换 host, 此处只打印日志
     *
     * @param application
     */
    @Override
    public void clearLogsAndChangeHost(Application application, String host) {
        ALog.d(TAG, "clearLogsAndChangeHost() called with: app = [" + application + "], host = [" + host + "]");
    }

    @Override
    public String getUTChinaHost() {
        return "";
    }

    @Override
    public String getUTSingaporeHost() {
        return "";
    }

    @Override
    public void setHost4Https(Application app,String host) {
        ALog.d(TAG, "setHost4Https() called with: app = [" + app + "], host = [" + host + "]");
    }

    /**
     * 打开/关闭debug日志, 此处只打印日志
     *
     * @param debug
     */
    @Override
    public void turnOnDebug(boolean debug) {
        ALog.d(TAG, "turnOnDebug() called with: turnOnDebug = [" + debug + "]");
    }

    @Override
    public void init(Application app, String appKey, String appSecret, String appVersion, String channel) {
        // appSecret is written as *** so its value does not appear in the debug line.
        ALog.d(TAG, "init() called with: app = [" + app + "], appKey = [" + appKey + "], appSecret = [" +
                "***" + "], appVersion = [" + appVersion + "], appChannel = [" + channel + "]");
    }
}
