/*
 * Keeps Wi-Fi passwords per SSID in the app's config store, using the SSID as the key. savePwd
 * encrypts a password with the security guard's dynamic data encryption before storing it, and
 * getPwd reads the value back and decrypts it. clearPwd overwrites the entry with an empty string,
 * which getPwd reports as "". getSSID reads the SSID of the current connection in the form these
 * methods use as a key.
 */
package com.aliyun.iot.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.framework.config.AConfigure;

public class PWDHelper {

    private static final String TAG = "PWDHelper";

    public static void savePwd(Context context, String pwd, String ssid) {
        try {
            SecurityGuardManager.setSilentMode(true);
            String spwd = SecurityGuardManager.getInstance(context).getDynamicDataEncryptComp().dynamicEncryptDDp(pwd);
            ALog.d(TAG, "save pawd ssid:" + ssid + " spwd->" + spwd);
            AConfigure.getInstance().updateSpConfig(ssid, spwd);
        } catch (SecException se) {
            se.printStackTrace();
            AConfigure.getInstance().updateSpConfig(ssid, "");
        }
    }

    public static String getPwd(Context context, String ssid) {
        try {
            String spwd = AConfigure.getInstance().getSpConfig(ssid);
            ALog.d(TAG, "key  ssid->" + ssid);
            ALog.d(TAG, "spwd->" + spwd);
            // An empty value means nothing was saved, the entry was cleared or encryption failed,
            // so decryption is skipped.
            if (TextUtils.isEmpty(spwd)) {
                return "";
            }
            SecurityGuardManager.setSilentMode(true);
            String pwd = SecurityGuardManager.getInstance(context).getDynamicDataEncryptComp().dynamicDecryptDDp(spwd);
            if (TextUtils.isEmpty(pwd)) {
                ALog.d(TAG, "returen password->null");
            } else {
                ALog.d(TAG, "returen password size->" + pwd.length());
            }
            // The decrypted value is returned as is, so it can be empty even when a stored value
            // existed.
            return pwd;

        } catch (SecException se) {
            se.printStackTrace();
            return "";
        }
    }

    /**
     * Blanks the entry rather than removing the key.
     */
    public static void clearPwd(Context context, String ssid) {
        try {
            ALog.d(TAG, "clearPwd ssid:" + ssid);
            AConfigure.getInstance().updateSpConfig(ssid, "");
        } catch (Exception se) {
            se.printStackTrace();
        }
    }

    public static String getSSID(Context context) {
        if (context != null) {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (null != wm) {
                WifiInfo wfi = wm.getConnectionInfo();
                if (null != wfi) {

                    // Android wraps an SSID in double quotes when it decodes as UTF-8. Otherwise,
                    // for example when no network is known, the value is not quoted.
                    String ssid = wfi.getSSID();

                    // 去掉 SSID 两端的引号
                    if (ssid.length() > 2 && ssid.charAt(0) == '"' && ssid.charAt(ssid.length() - 1) == '"') {
                        return ssid.substring(1, ssid.length() - 1);
                    } else {
                        return "";
                    }
                }
            }
        } else {
            ALog.d(TAG, "context is null");
        }
        return "";
    }
}
