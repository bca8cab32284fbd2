/*
 * Converts local timer lists between device JSON and LocalTimer objects. fromJSON reads a response
 * envelope and fromSubEvent reads a property notification; both hand the object holding the
 * "LocalTimer" entry to parseLocalTimer, which maps known keys to fields and keeps the rest in a
 * property map. toJSON goes the other way, and for every device property a timer lacks, it writes
 * a default taken from LocalTimingApi's property data. When parsing fails, the methods return null
 * instead of throwing.
 */
package com.aliyun.iot.ilop.page.device.timing;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.push.utils.ALog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 本地定时任务
 *
 */
public class LocalTimerData {

    public List<LocalTimer> items = new ArrayList<>();

    /**
     * Returns an empty list when "code" is not 200, and null when parsing throws. That includes an
     * absent "code" or "data", since unboxing a missing code or iterating a null data object
     * throws and ends in the catch.
     */
    public static LocalTimerData fromJSON(String json) {
        LocalTimerData ret = new LocalTimerData();
        try {
            JSONObject object = JSON.parseObject(json);

            // 非200时返回空的定时列表
            int code = object.getInteger("code");
            if (code != 200) {
                return ret;
            }

            JSONObject data = object.getJSONObject("data");

            parseLocalTimer(data, ret);

            return ret;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * notify返回,解析其中 items 下的 LocalTimer
     */
    public static LocalTimerData fromSubEvent(String json) {
        LocalTimerData ret = new LocalTimerData();

        try {
            JSONObject object = JSON.parseObject(json);
            // Replaces the root with its "items" object; if "items" is missing, the next line
            // throws and the method returns null.
            object = object.getJSONObject("items");

            // Unlike fromJSON, a payload without a LocalTimer entry gives null, not an empty list.
            if (object.getJSONObject("LocalTimer") == null) {
                return null;
            }

            parseLocalTimer(object, ret);

            return ret;
        } catch (Exception e) {
            return null;
        }
    }

    public static void parseLocalTimer(JSONObject object, LocalTimerData ret) {
        // Fetched once before the loop and used for every timer that has no TimezoneOffset.
        int defaultTimezone = LocalTimingApi.timezoneOffset();

        for (String key : object.keySet()) {
            if ("LocalTimer".equals(key)) {
                JSONArray array = object.getJSONObject(key).getJSONArray("value");

                for (int i = 0; i < array.size(); i++) {

                    JSONObject json = array.getJSONObject(i);
                    LocalTimer item = new LocalTimer();

                    for (String itemkey : json.keySet()) {
                        // Each key is cast on its own, so a mismatched type drops only that key:
                        // an "Enable" sent as the string "1" throws ClassCastException, and enable
                        // stays at its default 0.
                        try {
                            switch (itemkey) {
                                case "Timer":
                                    item.timer = (String) json.get(itemkey);
                                    break;
                                case "Enable":
                                    item.enable = (int) json.get(itemkey);
                                    break;
                                case "IsValid":
                                    item.valid = (int) json.get(itemkey);
                                    break;
                                case "Targets":
                                    item.targets = (String) json.get(itemkey);
                                    break;
                                case "TimezoneOffset":
                                    item.timezoneOffset = (int) json.get(itemkey);
                                    break;
                                default:
                                    // Any key not handled above is kept as it is and later written
                                    // back as a field of its own.
                                    item.property.put(itemkey, json.get(itemkey));
                                    break;
                            }
                        } catch (Exception e) {
                            // 类型不符的字段忽略
                        }
                    }

                    // -1 means no offset was read; an offset actually sent as -1 is also replaced
                    // by the default.
                    if (item.timezoneOffset == -1) {
                        item.timezoneOffset = defaultTimezone;
                    }
                    ret.items.add(item);
                }
            }
        }
    }

    public static String toJSON(String iotId, LocalTimerData data) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("iotId", iotId);
        jsonObject.put("items", parseLocalTimer(data));

        return jsonObject.toJSONString();
    }

    /**
     * Builds {"LocalTimer": [...]} with one object per timer. For each timer it reads
     * LocalTimingApi's property data to decide whether Targets and TimezoneOffset are written and
     * which defaults to add.
     */
    public static JSONObject parseLocalTimer(LocalTimerData data) {
        JSONObject items = new JSONObject();

        JSONArray array = new JSONArray();

        for (LocalTimer item : data.items) {
            JSONObject itemJson = new JSONObject();
            List<String> keys = new ArrayList<>();

            for (String key : item.property.keySet()) {
                itemJson.put(key, item.property.get(key));
                keys.add(key);
            }

            // Targets comes from the property keys, not from item.targets: properties
            // {"a":1,"b":2} give "a,b" in the map's iteration order, and no properties give "".
            String target = keys.size() > 0 ? TextUtils.join(",", keys) : "";

            itemJson.put("Timer", item.timer);
            itemJson.put("Enable", item.enable);
            itemJson.put("IsValid", item.valid);
            if (LocalTimingApi.getInstance().getPropertiesData().hasTarget)
                itemJson.put("Targets", target);
            if (LocalTimingApi.getInstance().getPropertiesData().hasTimezone)
                itemJson.put("TimezoneOffset", item.timezoneOffset);
            for (PropertiesData.Property devProperty : LocalTimingApi.getInstance().getPropertiesData().list) {
                if (itemJson.containsKey(devProperty.identifier)) {
                    //目标属性已存在,则跳过
                    continue;
                }
                try {
                    // The "min" spec is used only by the int, float and double branches; when it
                    // is absent, the default is "0".
                    String value = devProperty.specs.get("min");
                    if (value == null) {
                        value = "0";
                    }
                    // For bool and enum, the default is the first key of specs in its iteration
                    // order, parsed as an integer; if specs is empty or that key is not numeric, 0
                    // is written.
                    if ("bool".equals(devProperty.type) || "enum".equals(devProperty.type)) {
                        boolean isFindkey = false;
                        if (null != devProperty.specs && devProperty.specs.size() > 0) {
                            //取第一个key
                            Iterator<String> devItor = devProperty.specs.keySet().iterator();
                            if (devItor.hasNext()) {
                                String firstKey = devItor.next();
                                try {
                                    int putKye = Integer.parseInt(firstKey);
                                    ALog.d("LocalTimerData", "itemJson.put putKye:" + putKye);
                                    itemJson.put(devProperty.identifier, putKye);
                                    isFindkey = true;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                        if (!isFindkey) {
                            ALog.d("LocalTimerData", "itemJson.put isFindkey false put 0");
                            itemJson.put(devProperty.identifier, 0);
                        }
                    } else if ("int".equalsIgnoreCase(devProperty.type)) {
                        itemJson.put(devProperty.identifier, Integer.parseInt(value));
                    } else if ("float".equalsIgnoreCase(devProperty.type)) {
                        itemJson.put(devProperty.identifier, Float.parseFloat(value));
                    } else if ("double".equals(devProperty.type)) {
                        itemJson.put(devProperty.identifier, Double.parseDouble(value));
                    } else {
                        itemJson.put(devProperty.identifier, 0);
                    }
                } catch (NumberFormatException e) {
                    ALog.e("LocalTimerData", "parseLocalTimer()", e);
                    itemJson.put(devProperty.identifier, 0);
                }
            }

            array.add(itemJson);
        }

        items.put("LocalTimer", array);

        return items;
    }

    /**
     * A single timer; its fields keep these defaults when a key is absent or has the wrong type,
     * and the -1 in timezoneOffset is replaced during parsing.
     */
    public static class LocalTimer {
        public String timer = "";
        public int enable = 0;
        public int valid = 0;
        public int timezoneOffset = -1;
        public String targets = "";
        public Map<String, Object> property = new HashMap<>();
    }
}
