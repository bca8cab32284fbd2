/*
 * Holds whether rhythm is stopped (0) or running (2) for a group or device. It renders this as a
 * "BoneRhythmState" event whose JSON nests rhythmState and the ids under "data", with an optional
 * top-level message.
 */
package com.aliyun.alink.linksdk.rhythm.events;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public class StateEvent implements AbstractEvent{

    public static final String NAME = "BoneRhythmState";
    public static final int STATE_STOP = 0;    // 节奏停止
    public static final int STATE_RUNNING = 2; // 节奏开始

    public int rhythmState = 0;
    public String groupId = null;
    public String iotId = null;
    public String message = null;

    @Override
    public JSONObject json() {
        JSONObject event = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            data.put("rhythmState", rhythmState);
            // Null ids are omitted, but an empty id is still written, unlike message, which is
            // skipped when empty.
            if (groupId != null) {
                data.put("groupId", this.groupId);
            }
            if (iotId != null) {
                data.put("iotId", this.iotId);
            }

            if (!TextUtils.isEmpty(this.message)) {
                event.put("message", this.message);
            }
            event.put("data", data);
        } catch (Exception ignored) {

        }
        return event;
    }

    public AbstractEvent apply(int rhythmState) {
        return apply(rhythmState, null);
    }

    /**
     * Overwrites this instance's state and message, and a null message clears the earlier one. The
     * returned event reads this instance live, so a later apply also changes what an earlier
     * returned event reports.
     */
    public AbstractEvent apply(int rhythmState, @Nullable String message) {
        this.rhythmState = rhythmState;
        this.message = message;
        return new AbstractEvent() {
            @Override
            public String name() {
                return StateEvent.this.name();
            }

            @Override
            public JSONObject json() {
                return StateEvent.this.json();
            }
        };

    }

    @Override
    public String name() {
        return NAME;
    }
}
