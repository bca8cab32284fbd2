/*
 * Caches device lists per product key in one private SharedPreferences file. Each list is stored
 * as a fastjson array string under the key itself and read back into DeviceData objects.
 */
package com.aliyun.alink.linksdk.rhythm;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.rhythm.bean.DeviceData;

import java.util.List;

public class RhythmCache {

    private static final String RHYTHMCACH_KEY = "RHYTHMCACH_KEY";

    private static final String TAG = "RhythmSDK-cach";

    /**
     * Created lazily from the first context passed in and reused for every later call.
     */
    private static SharedPreferences sp;

    private static SharedPreferences getSp(Context context) {
        if (sp == null) {
            sp = context.getSharedPreferences(RHYTHMCACH_KEY, Context.MODE_PRIVATE);
        }
        return sp;
    }

    public static void saveDeviceList(Context context, String pk, List<DeviceData> list) {
        getSp(context).edit().putString(pk, JSON.toJSONString(list)).apply();
    }


    public static List<DeviceData> getDeviceList(Context context, String pk) {
        String string = getSp(context).getString(pk, "");
        if (!TextUtils.isEmpty(string)) {
            try {
                return JSON.parseArray(string, DeviceData.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Null means either nothing was saved for this key or the stored text failed to parse.
        return null;
    }
}
