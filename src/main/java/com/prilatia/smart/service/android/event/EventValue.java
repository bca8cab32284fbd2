/*
 * Holds a thing-model event's timestamp and status code, and renders the code through DeviceStatus
 * and the time as a readable date.
 */
package com.prilatia.smart.service.android.event;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.prilatia.smart.service.android.iot.dto.DeviceStatus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 物模型事件值结构
 */
@Keep
public class EventValue {
    /**
     * 事件发生时间，13 位的时间戳。
     */
    public long time;
    /**
     * 设备状态数值
     */
    public int value;

    public String getStatusDesc() {
        return DeviceStatus.getDescByStatusCode(value);
    }

    @NonNull
    @Override
    public String toString() {
        // Formats the millisecond timestamp with the default locale and time zone; on any failure
        // it falls back to the raw number.
        try {
            return "{" +
                    "time=" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS", Locale.getDefault()).format(new Date(time)) +
                    ", value=" + value +
                    '}';
        } catch (Throwable e) {
            return "{" +
                    "time=" + time +
                    ", value=" + value +
                    '}';
        }
    }
}
