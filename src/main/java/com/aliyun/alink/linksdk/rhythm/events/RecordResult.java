/*
 * Pairs one Visualizer result with the "RecordEvent" tag.
 */
package com.aliyun.alink.linksdk.rhythm.events;

import com.aliyun.iot.visualizer.Visualizer;

public class RecordResult {
    public static final String TAG = "RecordEvent";
    public Visualizer.Result result;

    public RecordResult(Visualizer.Result result) {
        this.result = result;
    }
}
