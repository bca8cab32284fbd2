/*
 * Holds the device's countdown list property: the raw Target and Contents strings, a map of other
 * integer-valued properties and the parsed CountDown entries. parseFromProperties reads a property
 * response and lets the constructor parse Contents into entries. parseFromTsl instead builds one
 * template CountDown per bool sub-property of the CountDownList definition and seeds each of those
 * identifiers with 0, leaving target and contents null. toJson writes target, contents and the
 * integer properties back under the keys that parseFromProperties reads, and the Parcelable
 * methods carry the list and the map between components.
 */
package com.aliyun.iot.ilop.page.device.countdown;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.ilop.ILog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CountDownList implements Parcelable {
    public static final String TAG = "CountDownList";

    // 定时列表的名字
    public static final String SERIALIZABLE_NAME = "CountDownList";
    // 属性：定时内容
    public static final String CONTENTS_SERIALIZABLE_NAME = "Contents";
    // 属性：定时目标
    public static final String TARGET_SERIALIZABLE_NAME = "Target";

    /**
     * Stays null when the instance is built from the TSL.
     */
    @Nullable
    public String target;
    @Nullable
    public String contents;
    /**
     * Keys of the value object other than Target and Contents, kept only when their value parses
     * as an integer.
     */
    public Map<String, Integer> standardProperties;
    /**
     * Replaced wholesale by the constructor, by parseFromTsl and by copy; empty when nothing
     * parses.
     */
    public ArrayList<CountDown> list = new ArrayList<>();


    @WorkerThread
    public CountDownList(@Nullable String target, @Nullable String contents, Map<String, Integer> standardProperties) {
        this.target = target;
        this.contents = contents;
        this.standardProperties = standardProperties;

        try {
            // parseFromContents returns an empty list for null or empty contents; the catch keeps
            // the initial empty list if parsing throws.
            list = CountDown.parseFromContents(contents);
        } catch (Exception e) {
        }
    }


    /**
     * 从属性中解析定时列表，不会解析specs
     *
     * @param data setProperties 接口调用返回的所有数据
     * @return 定时列表，解析失败时为null
     */
    @WorkerThread
    public static CountDownList parseFromProperties(Object data) {
        try {
            // Expects {"data":{"CountDownList":{"value":{...}}}}. A null argument, non-object text
            // or a missing value object throws and is caught, returning null.
            JSONObject dataJson = (JSONObject) JSON.parse(data.toString());
            JSONObject dataObj = dataJson.getJSONObject("data");
            if (dataObj == null || dataObj.isEmpty()) return null;

            JSONObject countDownListObj = dataObj.getJSONObject(SERIALIZABLE_NAME);
            if (countDownListObj == null || countDownListObj.isEmpty()) return null;
            JSONObject valueObj = countDownListObj.getJSONObject("value");

            String target = valueObj.getString(TARGET_SERIALIZABLE_NAME);
            String contents = valueObj.getString(CONTENTS_SERIALIZABLE_NAME);

            Map<String, Integer> standardProperties = new HashMap<>();
            // Example: {"Target":"x","Contents":"...","Mode":1,"Label":"abc"} keeps {Mode=1} and
            // drops "abc", whose parse failure is swallowed.
            for (Map.Entry<String, Object> entry : valueObj.entrySet()) {
                if (TARGET_SERIALIZABLE_NAME.equals(entry.getKey()))
                    continue;
                else if (CONTENTS_SERIALIZABLE_NAME.equals(entry.getKey()))
                    continue;

                try {
                    standardProperties.put(entry.getKey(), Integer.parseInt(entry.getValue().toString()));
                } catch (Exception e) {

                }
            }

            return new CountDownList(target, contents, standardProperties);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 从tsl中解析定时列表和实时参数
     *
     * @param tsl tsl
     * @return 定时列表，code不为200或tsl中缺少定时数据时为null
     */
    @WorkerThread
    public static CountDownList parseFromTsl(Object tsl) throws NullPointerException {
        // Logs the TSL text in 1000-character chunks with the end clamped to its length; a length
        // of 2500 gives chunks 0–1000, 1000–2000 and 2000–2500.
        for (int i = 0; i <= tsl.toString().length() / 1000; i++)
            ILog.d(TAG, tsl.toString().substring(i * 1000, (i + 1) * 1000 > tsl.toString().length() ? tsl.toString().length() : (i + 1) * 1000));

        JSONObject tslObj = JSON.parseObject(tsl.toString());
        // A missing code unboxes null and throws; there is no catch here, so that and any later
        // missing object reach the caller.
        int code = tslObj.getInteger("code");
        if (200 != code) return null;

        JSONObject dataObj = tslObj.getJSONObject("data");
        JSONArray properties = dataObj.getJSONArray("properties");

        if (properties == null || properties.isEmpty()) {
            ILog.w(TAG, "properties can't be empty in tsl");
            return null;
        }

        int index = -1;
        // Finds the first property whose identifier is CountDownList; its index stays -1 when
        // there is none.
        for (int i = 0; i < properties.size(); i++) {
            JSONObject obj = properties.getJSONObject(i);
            String identifier = obj.getString("identifier");
            if (SERIALIZABLE_NAME.equals(identifier)) {
                index = i;
                break;
            }
        }

        if (-1 == index) {
            ILog.w(TAG, SERIALIZABLE_NAME + " can't be empty in tsl");
            return null;
        }

        JSONObject countDownObj = properties.getJSONObject(index);
        JSONObject dataTypeObj = countDownObj.getJSONObject("dataType");
        JSONArray specsArray = dataTypeObj.getJSONArray("specs");

        if (specsArray == null || specsArray.isEmpty()) {
            ILog.w(TAG, "specs can't be empty in tsl");
            return null;
        }

        ArrayList<CountDown> countDowns = new ArrayList<>();
        Map<String, Integer> standardProperties = new HashMap<>();

        // Each bool sub-property except Target and Contents becomes one template timer; an item
        // without dataType or type throws to the caller.
        for (int i = 0; i < specsArray.size(); i++) {
            JSONObject item = specsArray.getJSONObject(i);

            JSONObject dataType = item.getJSONObject("dataType");
            String type = dataType.getString("type");
            if (!type.equalsIgnoreCase("bool")) continue;
            if (TARGET_SERIALIZABLE_NAME.equals(item.getString("identifier")))
                continue;
            else if (CONTENTS_SERIALIZABLE_NAME.equals(item.getString("identifier")))
                continue;

            CountDown countDown = new CountDown();

            countDown.identifier = item.getString("identifier");
            // Seeds every template identifier with 0. A repeated identifier adds a second
            // CountDown but overwrites the same map key.
            standardProperties.put(countDown.identifier, 0);

            countDown.name = item.getString("name");
            countDown.type = item.getJSONObject("dataType").getString("type");

            JSONObject specs = item.getJSONObject("dataType").getJSONObject("specs");
            // Example: {"0":"off","1":"on"} fills specs with 0→off and 1→on; non-numeric keys are
            // skipped.
            for (Map.Entry<String, Object> entry : specs.entrySet()) {
                try {
                    int specIndex = Integer.parseInt(entry.getKey());
                    String chargeStatus = entry.getValue().toString();
                    countDown.specs.append(specIndex, chargeStatus);
                } catch (Exception e) {
                }
            }
            countDowns.add(countDown);
        }

        // Null contents leaves the constructor's list empty, and the templates then replace it.
        CountDownList countDownList = new CountDownList(null, null, standardProperties);
        countDownList.list = countDowns;

        return countDownList;
    }

    public CountDownList copy() {
        // The constructor re-parses contents, but that result is discarded: the copy shares this
        // list and the standardProperties map, so changes to either show in both.
        CountDownList ret = new CountDownList(target, contents, standardProperties);
        ret.list = list;
        return ret;
    }

    /**
     * 获取当前定时中的 target 和 Contents 标注字段以及标准属性集的json对象
     */
    public JSONObject toJson() {
        // Writes the value-object keys that parseFromProperties reads, so parsing the result
        // restores target, contents and the integer properties.
        JSONObject ret = new JSONObject();
        ret.put(CONTENTS_SERIALIZABLE_NAME, this.contents);
        ret.put(TARGET_SERIALIZABLE_NAME, this.target);
        for (Map.Entry<String, Integer> entry : this.standardProperties.entrySet()) {
            ret.put(entry.getKey(), entry.getValue());
        }

        return ret;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor: the strings, then the typed list,
        // then the map as a count followed by key/value pairs.
        dest.writeString(this.target);
        dest.writeString(this.contents);
        dest.writeTypedList(this.list);
        dest.writeInt(this.standardProperties.size());
        for (Map.Entry<String, Integer> entry : this.standardProperties.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeValue(entry.getValue());
        }
    }

    public CountDownList(Parcel in) {
        this.target = in.readString();
        this.contents = in.readString();
        this.list = in.createTypedArrayList(CountDown.CREATOR);
        int standardPropertiesSize = in.readInt();
        // Pre-sized with the written count; each value is cast back from readValue to the Integer
        // that writeValue stored.
        this.standardProperties = new HashMap<String, Integer>(standardPropertiesSize);
        for (int i = 0; i < standardPropertiesSize; i++) {
            String key = in.readString();
            Integer value = (Integer) in.readValue(Integer.class.getClassLoader());
            this.standardProperties.put(key, value);
        }
    }

    /**
     * Parcelable requires this factory to rebuild instances on the receiving side.
     */
    public static final Creator<CountDownList> CREATOR = new Creator<CountDownList>() {
        @Override
        public CountDownList createFromParcel(Parcel source) {
            return new CountDownList(source);
        }

        @Override
        public CountDownList[] newArray(int size) {
            return new CountDownList[size];
        }
    };
}
