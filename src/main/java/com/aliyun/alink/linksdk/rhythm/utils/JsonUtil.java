/*
 * Converts org.json objects from the rhythm service into the SDK's data and visualizer parameter
 * types. Each parser catches its own exceptions, so callers never see parse errors. Depending on
 * the method, a failure leaves defaults, a partly filled object, or null. jsonToString and
 * jsonToInt are lenient field readers used for the start data. The other parsers read fields
 * directly and use has checks where a field is optional.
 */
package com.aliyun.alink.linksdk.rhythm.utils;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.rhythm.bean.AlgorithmStrategyData;
import com.aliyun.alink.linksdk.rhythm.bean.BoneStartData;
import com.aliyun.alink.linksdk.rhythm.bean.ControlStrategyData;
import com.aliyun.iot.visualizer.Visualizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    private static JsonUtil instance;
    public static final String TAG = "BoneJSON";

    /**
     * Created on the first call; the class keeps no per-call state, so all callers share one
     * instance.
     */
    public static JsonUtil getInstance() {
        if (null == instance) {
            instance = new JsonUtil();
        }
        return instance;
    }

    /**
     * Missing or unreadable fields take defaults: iotId null, frequenceNotifyInterval 100,
     * frequencyNumber 60, channelStrategy 2. The interval is read from the key spelled
     * frequenceNotifyInterval.
     */
    public BoneStartData pareStartData(JSONObject object) {
        BoneStartData mBoneStartData = new BoneStartData();
        mBoneStartData.setIotId(jsonToString(object, "iotId"));
        mBoneStartData.setFrequencyNotifyInterval(jsonToInt(object, "frequenceNotifyInterval", 100));
        mBoneStartData.setFrequencyNumber(jsonToInt(object, "frequencyNumber", 60));
        mBoneStartData.setChannelStrategy(jsonToInt(object, "channelStrategy", 2));
        return mBoneStartData;
    }

    /**
     * Parse data data source policy
     *
     * @param object
     * @return
     */
    public AlgorithmStrategyData parseAlgorithmStrategyData(JSONObject object) {
        // The result is never null and its data is always set; when the data key is absent, data
        // keeps the Data field defaults.
        AlgorithmStrategyData.Data mData = new AlgorithmStrategyData.Data();
        AlgorithmStrategyData mAlgorithmStrategyData = new AlgorithmStrategyData();
        try {
            if (object.has("algorithmStrategyType")) {
                mAlgorithmStrategyData.algorithmStrategyType = object.getString("algorithmStrategyType");
            }
            if (object.has("data")) {
                JSONObject jsonObject = object.getJSONObject("data");
                if (jsonObject.has("deviceEffectValue")) {
                    mData.deviceEffectValue = jsonObject.getInt("deviceEffectValue");
                }
                if (jsonObject.has("silenceThresholdValue")) {
                    // Read as a double and narrowed to float.
                    mData.silenceThresholdValue = (float) jsonObject.getDouble("silenceThresholdValue");
                }
            }
        } catch (JSONException e) {
            // A field of the wrong type stops parsing at that point, and the fields read before it
            // stay filled.
            e.printStackTrace();
        }
        mAlgorithmStrategyData.data = mData;
        return mAlgorithmStrategyData;
    }

    public Visualizer.SingleColorParam jsonToSingleObject(JSONObject object) {
        Visualizer.SingleColorParam del = null;
        try {
            // Every key in this block is required; if any is missing or is not an int, the
            // JSONException skips the assignment to del and null is returned.
            JSONObject SingleColorObject = object.getJSONObject("singleColor");
            JSONObject hue = SingleColorObject.getJSONObject("Hue");
            int max_h = hue.getInt("max");
            int min_h = hue.getInt("min");
            int value__h = hue.getInt("value");

            JSONObject saturation = SingleColorObject.getJSONObject("Saturation");
            int max_S = saturation.getInt("max");
            int min_S = saturation.getInt("min");
            int value_S = saturation.getInt("value");

            JSONObject brightness = SingleColorObject.getJSONObject("Value");
            int max_B = brightness.getInt("max");
            int min_B = brightness.getInt("min");
            int value_B = brightness.getInt("value");

            // Only min and max of hue, saturation and value are copied into the param.
            del = new Visualizer.SingleColorParam();
            del.hue.max = max_h;
            del.hue.min = min_h;
            del.saturation.min = min_S;
            del.saturation.max = max_S;
            del.value.min = min_B;
            del.value.max = max_B;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return del;
    }

    public Visualizer.MultipleColorParam jsonToMultipleColor(JSONObject object) {
        Visualizer.MultipleColorParam multipleColorParam = null;
        try {
            // Created before parsing, so the result is never null. Example: with three entries
            // where the second lacks Saturation, only the first item is added.
            multipleColorParam = new Visualizer.MultipleColorParam();
            JSONArray multipleColor = object.getJSONArray("multipleColor");
            for (int i = 0; i < multipleColor.length(); i++) {
                JSONObject messageHueObject = multipleColor.getJSONObject(i);
                int hue = messageHueObject.getInt("Hue");
                int saturation = messageHueObject.getInt("Saturation");
                int value = messageHueObject.getInt("Value");
                multipleColorParam.add(new Visualizer.MultipleColorItem(hue, saturation, value));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return multipleColorParam;
    }

    public JSONObject isCheck(boolean go) {
        // Builds an object with the flag under code; for example, isCheck(true) gives
        // {"code":true}.
        JSONObject object = new JSONObject();
        try {
            object.put("code", go);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }


    /**
     * Returns null when the key is absent or its value cannot be read as a string.
     */
    private String jsonToString(JSONObject object, String attribute) {
        String target = null;
        try {
            if (object.has(attribute)) {
                target = object.getString(attribute);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return target;
    }

    /**
     * Returns defaultvlue when the key is absent or cannot be converted. With default 60,
     * {"frequencyNumber":"abc"} gives 60, while the numeric string "12" gives 12 because org.json
     * converts numeric strings.
     */
    public int jsonToInt(JSONObject object, String attribute, int defaultvlue) {
        int value = defaultvlue;
        try {
            if (object.has(attribute)) {
                value = object.getInt(attribute);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * control strategy parse
     *
     * @param controlStrategyObject
     * @return
     */
    public ControlStrategyData jsonToControlStrategy(JSONObject controlStrategyObject) {
        ControlStrategyData controlStrategyData = null;
        try {
            Log.d(TAG, "jsonToControlStrategy: " + JSON.toJSONString(controlStrategyObject));
            controlStrategyData = new ControlStrategyData();
            // controlStrategyType is required: if it is missing, the exception is caught and the
            // returned object has a null type and null data.
            controlStrategyData.controlStrategyType = controlStrategyObject.getString("controlStrategyType");
            ControlStrategyData.Data mData = new ControlStrategyData.Data();
            // data and its three keys are optional; keys that are absent leave the matching Data
            // fields at their defaults.
            if (controlStrategyObject.has("data")) {
                JSONObject jsonObject = controlStrategyObject.getJSONObject("data");
                if (jsonObject.has("controlMode")) {
                    mData.controlMode = jsonObject.getString("controlMode");
                }
                if (jsonObject.has("groupId")) {
                    mData.groupId = jsonObject.getString("groupId");
                }
                if (jsonObject.has("iotId")) {
                    mData.iotId = jsonObject.getString("iotId");
                }
            }
            controlStrategyData.data = mData;
        } catch (Exception e) {
            // Catches any Exception. If the log line fails, null is returned; a later failure
            // returns the partly built object.
            e.printStackTrace();
        }
        return controlStrategyData;
    }
}
