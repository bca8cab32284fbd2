/*
 * Holds one countdown timer's attributes and converts it between the dash-joined content string,
 * JSON metadata and a Parcel. parseFromContents splits a comma-separated list and hands each entry
 * to parseFromContentStr, and toContentStr writes the same five fields in the same order. specs
 * maps an integer gear index to its label, and currentSwitch looks up the label for powerSwitch.
 * currentTimeLeft derives the remaining seconds from timeLeft and the millisecond timestamp
 * measured against the wall clock. On malformed input the single-item parsers return null and the
 * list parser skips the entry instead of throwing.
 */
package com.aliyun.iot.ilop.page.device.countdown;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.IntRange;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.ilop.ILog;

import java.util.ArrayList;
import java.util.Map;

/**
 * 定时数据生命周期：页面打开，请求全量定时，定时详情页更新
 * <p>
 * 定位：
 * 1.定时信息的载体，包含了定时的完整属性，不包含定时的时间显示内容，服务于定时信息的查询、存储、传递等场景
 */
public class CountDown implements Parcelable {

    public static final String TAG = "CountDown";


    public static final int DEFAULT_TIME_SETTINGS = 5 * 60;// 默认5分钟

    public String identifier;// 定时标识符
    /**
     * Keys are gear indices parsed from numeric JSON keys and values are their labels;
     * currentSwitch reads it with powerSwitch as the key.
     */
    public SparseArray<String> specs;// 该定时的Spec，定时的范围
    public String type;
    public String name;
    /**
     * Held as a string of epoch milliseconds; currentTimeLeft parses it with Long.parseLong and
     * falls back to 0 when that fails.
     */
    public String timestamp;
    /**
     * Seconds. The range is only a lint annotation; the parsers store whatever integer they read.
     */
    @IntRange(from = 1, to = 24 * 60 * 60 - 1)
    public int timeLeft;// 剩余时间
    @IntRange(from = 0, to = 1)
    public int isRunning = 1;// 定时是否在运行中，默认有效
    @IntRange(from = 0, to = 1)
    public int powerSwitch;// 该定时的开关

    /**
     * Starts specs non-null so currentSwitch and metadata can call size() on a fresh instance; the
     * Parcel constructor replaces it with the array it reads.
     */
    public CountDown() {
        specs = new SparseArray<>();
    }

    /**
     * 从feedPush返回的content解析单个定时
     *
     * @param content content字段("Target": 1, "Contents": "key-powerSwitch-isRunning-timeleft-timestamp" )
     * @return 定时，解析失败时为null
     */
    public static CountDown parseFromContentStr(String content) {
        if (TextUtils.isEmpty(content)) return null;

        // Example: "Light-1-1-300-123456" gives identifier Light, powerSwitch 1, isRunning 1,
        // timeLeft 300 and timestamp "123456". An identifier or value containing a dash produces
        // more than five parts, so the method returns null.
        String[] countDownStrs = content.split("-");
        if (5 == countDownStrs.length) {
            try {
                CountDown countDown = new CountDown();
                countDown.identifier = countDownStrs[0];
                countDown.powerSwitch = Integer.parseInt(countDownStrs[1]);
                countDown.isRunning = Integer.parseInt(countDownStrs[2]);
                countDown.timeLeft = Integer.parseInt(countDownStrs[3]);
                countDown.timestamp = countDownStrs[4];
                return countDown;
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * 从content解析定时列表
     * <p>格式："属性-开关-是否生效-剩余时间-时间戳"，多个定时以逗号分隔，时间戳为毫秒</p>
     *
     * @param content content字段
     * @return 定时列表
     */
    public static ArrayList<CountDown> parseFromContents(String content) {
        ArrayList<CountDown> countDowns = new ArrayList<>();
        if (TextUtils.isEmpty(content)) return countDowns;

        // Malformed entries are dropped, so the result can be shorter than the number of
        // comma-separated parts; it is never null.
        String[] countDownStrs = content.split(",");
        for (String anItem : countDownStrs) {
            CountDown countDown = parseFromContentStr(anItem);
            if (countDown != null)
                countDowns.add(countDown);
        }
        return countDowns;
    }

    /**
     * 从定时的json数据解析单个定时
     *
     * @param properties 定时的json数据
     * @return 定时，解析失败时为null
     */
    @Nullable
    public static CountDown parseFromMetadata(String properties) {
        CountDown countDown = new CountDown();
        try {
            JSONObject countDownJson = JSON.parseObject(properties);
            countDown.identifier = countDownJson.getString("identifier");
            countDown.timestamp = countDownJson.getString("timestamp");
            // getInteger yields null for a missing key, and unboxing that into an int throws; the
            // catch then turns the whole parse into null.
            countDown.powerSwitch = countDownJson.getInteger("powerSwitch");
            countDown.timeLeft = countDownJson.getInteger("timeLeft");
            countDown.isRunning = countDownJson.getInteger("isRunning");
            countDown.type = countDownJson.getString("type");
            countDown.name = countDownJson.getString("name");

            // A missing specs object or a non-numeric key also throws and makes the method return
            // null.
            JSONObject specs = countDownJson.getJSONObject("specs");
            for (Map.Entry<String, Object> entry : specs.entrySet()) {
                int index = Integer.parseInt(entry.getKey());
                String powerSwitch = entry.getValue().toString();
                countDown.specs.put(index, powerSwitch);
            }
            return countDown;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 定时属性相等判断，忽略name,
     * 忽略type,timestamp判等
     */
    public boolean attributeEquals(CountDown countDown) {
        if (countDown == null) return false;
        // A peer without an identifier is never equal, even when this identifier is also null.
        if (countDown.identifier == null) return false;

        boolean specsEquals = true;
        if (countDown.specs == null) {
            if (specs == null) {
                specsEquals = true;
            } else {
                specsEquals = false;
            }
        } else {
            // Only the entry counts are compared, so {0:off,1:on} and {0:low,1:high} count as
            // equal specs.
            specsEquals = countDown.specs.size() != specs.size() ? false : true;
        }

        return countDown.identifier.equals(identifier)
                && countDown.powerSwitch == powerSwitch
                && countDown.timeLeft == timeLeft
                && countDown.isRunning == isRunning
                && specsEquals;
    }

    /**
     * 创建当前定时的备份
     */
    public CountDown copy() {
        CountDown backup = new CountDown();
        backup.identifier = identifier;
        backup.timeLeft = timeLeft;
        backup.powerSwitch = powerSwitch;
        backup.type = type;
        // The backup shares this SparseArray instance, so a change to specs through either object
        // shows in both.
        backup.specs = specs;
        backup.timestamp = timestamp;
        backup.name = name;
        backup.isRunning = isRunning;

        return backup;
    }

    /**
     * 获取当前定时的处于的档位
     */
    @Nullable
    public String currentSwitch() {
        if (specs.size() == 0) return null;
        // Example: with specs {0:off,1:on} and powerSwitch 1 the result is "on"; an index that is
        // absent gives null.
        return specs.get(powerSwitch, null);
    }

    /**
     * 根据获取到的设备时间和时间戳，获取当前的定时cd值
     * <p><b>调用方请忽略所有的异常和错误</b></>
     * 适用于：
     * 1. 定时列表
     * 2. 定时详情
     *
     * @return 定时cd, 如果为0，调用方请判断，定为，定时0秒意味着此档位可以关闭了
     * 如果为异常返回0, 调用方请忽略处理
     */
    public int currentTimeLeft() {
        int pastSec;
        try {
            long timeStamp = Long.parseLong(timestamp);
            // Example: a timestamp 10,500 ms ago with timeLeft 300 gives pastSec 10 after integer
            // division, so the result is 290.
            long past = System.currentTimeMillis() - timeStamp; // 过去的时间，单位毫秒

            pastSec = (int) (past / 1000);
            // A timestamp later than the device clock gives negative elapsed time, which is
            // reported as 0.
            if (pastSec < 0) return 0;

            // Elapsed time beyond timeLeft is clamped to 0 and then logged as a warning.
            int timeLeftSeconds = Math.max(0, timeLeft - pastSec);

            if (timeLeftSeconds == 0) {
                ILog.w(TAG, "timeStamp: " + timestamp + ", pastSec: " + (past / 1000) + ", timeLeft: " + timeLeft);
            }

            return timeLeftSeconds;
        } catch (Exception e) {
        }

        return 0;
    }

    /**
     * 获取当前定时的json字符串
     */
    @Nullable
    public String metadata() {
        JSONObject metadataJson;

        try {
            // The "specs" entry this serialization produces is overwritten below with a
            // string-keyed object.
            metadataJson = (JSONObject) JSON.toJSON(this);

            // String keys are the form parseFromMetadata reads back through Integer.parseInt.
            JSONObject specs = new JSONObject();
            for (int i = 0; i < this.specs.size(); i++) {
                if (this.specs.get(i) != null) {
                    specs.put(String.valueOf(i), this.specs.get(i));
                }
            }
            metadataJson.put("specs", specs);

            // Any serialization failure falls through to a null return.
            return metadataJson.toJSONString();
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * 转换成content字段方式存储的格式
     *
     * @return {@link CountDown#parseFromContentStr(String)} 的入参格式
     */
    public String toContentStr() {
        // Writes the same field order parseFromContentStr reads, e.g. "Light-1-1-300-123456"; a
        // null timestamp is written as the text "null".
        return identifier + "-" + powerSwitch  + "-" + isRunning + "-" + timeLeft + "-" + timestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor exactly; otherwise the strings and
        // ints are assigned to the wrong fields. The raw cast is needed because writeSparseArray
        // takes SparseArray<Object>, which a SparseArray<String> cannot be passed as.
        dest.writeString(this.identifier);
        dest.writeString(this.name);
        dest.writeSparseArray((SparseArray) this.specs);
        dest.writeString(this.type);
        dest.writeInt(this.isRunning);
        dest.writeInt(this.timeLeft);
        dest.writeInt(this.powerSwitch);
        dest.writeString(this.timestamp);
    }

    public CountDown(Parcel in) {
        this.identifier = in.readString();
        this.name = in.readString();
        // specs is read between name and type, mirroring writeToParcel.
        this.specs = in.readSparseArray(String.class.getClassLoader());
        this.type = in.readString();
        this.isRunning = in.readInt();
        this.timeLeft = in.readInt();
        this.powerSwitch = in.readInt();
        this.timestamp = in.readString();
    }

    /**
     * Parcelable requires this factory; CountDownList uses it in createTypedArrayList to rebuild
     * its entries.
     */
    public static final Creator<CountDown> CREATOR = new Creator<CountDown>() {
        @Override
        public CountDown createFromParcel(Parcel source) {
            return new CountDown(source);
        }

        @Override
        public CountDown[] newArray(int size) {
            return new CountDown[size];
        }
    };
}
