/*
 * Computes an HMAC-SHA1 of UTF-8 data under a UTF-8 key; sign produces the raw digest and
 * encodeHex turns it into lowercase hex text.
 */
package com.taobao.slide.util;

import android.text.TextUtils;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class HmacUtil {
    public static final String HMAC_SHA1 = "HmacSHA1";
    public static final char[] DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String sign(String data, String key) {
        // Null or empty data or key yields null instead of a signature.
        if (!TextUtils.isEmpty(data) && !TextUtils.isEmpty(key)) {
            char[] sign = null;

            try {
                Mac result = Mac.getInstance("HmacSHA1");
                SecretKey keySpec = new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1");
                result.init(keySpec);
                byte[] rawHmac = result.doFinal(data.getBytes("UTF-8"));
                sign = encodeHex(rawHmac);
                return sign == null ? null : new String(sign);
            } catch (Exception e) {
                // Any failure, such as an unavailable algorithm or an invalid key, is reported as
                // null.
                return null;
            }
        } else {
            return null;
        }
    }

    public static char[] encodeHex(byte[] data) {
        int l = data.length;
        char[] out = new char[l << 1];
        int i = 0;

        // two lowercase hex digits per input byte, high nibble first
        for (int outIndex = 0; i < l; ++i) {
            // Masking with 240 and shifting right by 4 gives the high nibble, so byte 0xAB gives
            // indices 10 and 11 and the output "ab".
            out[outIndex++] = DIGITS[(240 & data[i]) >>> 4];
            out[outIndex++] = DIGITS[15 & data[i]];
        }

        return out;
    }
}
