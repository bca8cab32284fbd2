/*
 * Reports the outcome of starting a recording. It holds a success flag, the raw message, and a
 * JSON form of that message built by RhythmBusiness.objectToJson, and it logs both values on
 * creation.
 */
package com.aliyun.alink.linksdk.rhythm.events;

import androidx.annotation.NonNull;

import com.aliyun.alink.linksdk.rhythm.RhythmBusiness;
import com.aliyun.alink.linksdk.tools.ALog;

import org.json.JSONObject;

public class RecordStarter {
    public static final String TAG = "RecordEvent";
    public boolean succeed;
    public String msg;
    @NonNull public JSONObject result;

    public RecordStarter(boolean succeed, String msg) {
        ALog.d(TAG, "RecordStarter succeed: " + succeed + ", msg: " + msg);
        this.succeed = succeed;
        this.msg = msg;
        this.result = RhythmBusiness.objectToJson(msg);
    }
}
