// Stand-in for UT's UTSecuritySDKRequestAuthentication: signs with the security module; here an
// HMAC-SHA1 of the text under the app key.
package com.ut.mini.core.sign;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class UTSecuritySDKRequestAuthentication implements IUTRequestAuthentication {
    private final String appKey;

    public UTSecuritySDKRequestAuthentication(String appKey) {
        this.appKey = appKey;
    }

    @Override
    public String getAppkey() {
        return appKey;
    }

    @Override
    public String getSign(String toBeSignedStr) {
        if (appKey == null || appKey.isEmpty() || toBeSignedStr == null) return null;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(appKey.getBytes("UTF-8"), "HmacSHA1"));
            byte[] sign = mac.doFinal(toBeSignedStr.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : sign) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
