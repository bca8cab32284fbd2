/*
 * Turns a JSON notify payload into a typed object, then tells whether it reports an unbind and
 * which device's iotId it names. Callers run parse first, then query isUnBindOp and getIotId, both
 * of which return a safe answer when value is missing.
 */
package com.prilatia.smart.service.android.event;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 *
 * 此页面处理/app/down/_thing/event/notify 解绑消息
 */
@Keep
public class DownNotifyEvent {

    public static final String TOPIC_DOWN_NOTIFY = "/app/down/_thing/event/notify";

    private static final String OP_UNBIND = "Unbind";


    /**
     * Returns null for any argument that is not a JSONObject and for any failure while binding, so
     * callers must null-check the result. The object is written back to JSON text, and fastjson
     * then binds that text onto identifier and value.
     */
    @Nullable
    public static DownNotifyEvent parse(Object arg) {
        if (!(arg instanceof JSONObject)) {
            return null;
        }

        try {
            return JSON.parseObject(((JSONObject) arg).toJSONString(), DownNotifyEvent.class);
        } catch (Throwable e) {
            return null;
        }
    }

    private String identifier;

    @Nullable
    private OperationValue value;

    /**
     * Compares the operation ignoring case, so "unbind" and "UNBIND" both count; a missing value
     * or operation gives false.
     */
    public boolean isUnBindOp() {
        return value != null && OP_UNBIND.equalsIgnoreCase(value.operation);
    }

    @Nullable
    public String getIotId() {
        return value == null ? null : value.iotId;
    }


    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    @Nullable
    public OperationValue getValue() {
        return value;
    }

    public void setValue(@Nullable OperationValue value) {
        this.value = value;
    }

    public static class OperationValue {

        /**
         * 设备标识，一般跟 iotId 一起出现
         */
        @Nullable
        public String deviceName;

        /**
         * 设备被绑定到的身份标识
         */
        @Nullable
        public String identityId;


        /**
         * 操作，Bind or Unbind
         */
        @Nullable
        public String operation;

        /**
         * 设备标识，一般跟 deviceName 一起出现
         */
        @Nullable
        public String iotId;

        /**
         * 设备的 product key，一般跟 deviceName 一起出现
         */
        @Nullable
        public String productKey;

        /**
         * 设备是否在同一个 app key 下的其他 iOT 账号被绑定
         */
        @Nullable
        public int owned;
    }
}
