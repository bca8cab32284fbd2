/*
 * Maps a region identifier to a small integer code: "cn-shanghai" or "china" gives 0, the four
 * other listed regions give 1 to 4, and any other value, including null, falls back to 0.
 */
package com.aliyun.iot.component.find.ui;

public class RegionUtils {
    //regionId to short regionId
    public static int getShortRegionIdByRegionId(String preRegionId) {

        // 大陆region
        if ("cn-shanghai".equals(preRegionId) || "china".equals(preRegionId)) {
            return 0;
        }

        // 新加坡region
        if ("ap-southeast-1".equals(preRegionId)) {
            return 1;
        }

        // 日本
        if ("ap-northeast-1".equals(preRegionId)) {
            return 2;
        }

        //美国
        if ("us-east-1".equals(preRegionId)) {
            return 3;
        }

        //德国
        if ("eu-central-1".equals(preRegionId)) {
            return 4;
        }

        // 默认大陆region
        return 0;
    }
}
