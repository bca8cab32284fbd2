/*
 * Process-wide holder, created lazily by getInstance, that keeps at most one DistributionData
 * keyed by a string. Each accepted add clears the map first, so after adding under "b", a lookup
 * for an earlier "a" returns null.
 */
package com.aliyun.iot.data.find;

import android.text.TextUtils;

import com.aliyun.alink.linksdk.tools.ALog;

import java.util.HashMap;
import java.util.Map;

/**
 * 保存单个产品的DistributionData，添加新数据时会清除旧数据。
 */

public class ProductInfoModel {

    private static final String TAG = "provision-ProductInfoModel";

    private Map<String, DistributionData> map = new HashMap<>();

    private static ProductInfoModel instance;

    public static ProductInfoModel getInstance() {
        if (instance == null) {
            instance = new ProductInfoModel();
        }
        return instance;
    }

    public void addProductInfo(String Key, DistributionData object) {
        // A null or empty key or a null object is only logged, and the entry already stored stays
        // in place.
        if (!TextUtils.isEmpty(Key) && object != null) {
            map.clear();
            map.put(Key, object);
        } else {
            ALog.e(TAG, "key or object is empty");
        }
    }

    public DistributionData getProductInfo(String Key) {
        if (map != null && !TextUtils.isEmpty(Key)) {
            return map.get(Key);
        } else {
            ALog.e(TAG, "map or key is empty");
            return null;
        }
    }
}
