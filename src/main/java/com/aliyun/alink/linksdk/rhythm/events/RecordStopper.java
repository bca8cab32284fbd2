/*
 * Reports stopping a recording in the same shape as RecordStarter: a flag, the message, and
 * objectToJson of it. Unlike RecordStarter, it does not log.
 */
package com.aliyun.alink.linksdk.rhythm.events;

import androidx.annotation.NonNull;

import com.aliyun.alink.linksdk.rhythm.RhythmBusiness;

import org.json.JSONObject;

public class RecordStopper {
    public static final String TAG = "RecordEvent";
    public boolean succeed;
    public String msg;
    @NonNull public JSONObject result;

    public RecordStopper(boolean succeed, String msg) {
        this.succeed = succeed;
        this.msg = msg;
        this.result = RhythmBusiness.objectToJson(msg);
    }
}
