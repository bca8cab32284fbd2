/*
 * Logging adapter for the IALogCloud interface. Calls that take a trailing boolean, setLevel and
 * configCloudLog do nothing at all. The plain tag/message overloads and the two three-argument
 * error overloads forward to ALog.
 */
package com.aliyun.iot.ilop;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.log.IALogCloud;

public class LogCloud implements IALogCloud {
    /**
     * Level changes have no effect here, so the ALog forwards below use ALog's own settings.
     */
    @Override
    public void setLevel(byte level) {

    }

    @Override
    public void d(String s, String s1, boolean b) {

    }

    @Override
    public void i(String s, String s1, boolean b) {

    }

    @Override
    public void w(String s, String s1, boolean b) {

    }

    @Override
    public void e(String s, String s1, boolean b) {

    }

    @Override
    public void e(String s, String s1, String s2, boolean b) {

    }

    @Override
    public void e(String s, String s1, Exception e, boolean b) {

    }

    @Override
    public void configCloudLog(String appKey, String appSecret, String logCloudName, String logLocalName) {

    }

    /**
     * Only these overloads without the boolean produce output.
     */
    @Override
    public void d(String TAG, String msg) {
        ALog.d(TAG,msg);
    }

    @Override
    public void e(String TAG, String msg) {
        ALog.e(TAG,msg);
    }

    @Override
    public void i(String TAG, String msg) {
        ALog.i(TAG,msg);
    }

    @Override
    public void w(String TAG, String msg) {
        ALog.w(TAG,msg);
    }

    @Override
    public void e(String TAG, String msg, String throwable) {
        ALog.e(TAG,msg,throwable);
    }

    @Override
    public void e(String tag, String msg, Exception e) {
        ALog.e(tag,msg,e);
    }
}
