// Stand-in for the OSS SDK's DateUtil: the time used to judge token expiry. The real SDK corrects
// the device clock by the skew a storage server reports; there is no server here, so it is the
// device clock.
package com.alibaba.sdk.android.oss.common.utils;

public class DateUtil {
    public static long getFixedSkewedTimeMillis() {
        return System.currentTimeMillis();
    }
}
