/*
 * Holds a message-center entry and turns its creation time into display text through getShowTime.
 */
package com.prilatia.smart.service.android.iot.dto;

import androidx.annotation.Keep;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A push message of the message center.
 */
@Keep
public class Message {

    /**
     * 消息类型
     */
    public enum Type {
        NOTICE, MESSAGE
    }

    /**
     * 消息事件类型: 告警、提示
     */
    public enum MessageType {
        WARNING, ALERT
    }

    private String keyId;

    private String title;

    private String body;

    /**
     * Creation time in epoch milliseconds, as new Date(long) reads it. It has no getter and is
     * used only by getShowTime.
     */
    private long gmtCreate;

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setGmtCreate(long gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public String getShowTime() {
        // Formats in the device's default time zone and locale. A new formatter is made on each
        // call because one SimpleDateFormat must not be shared between threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(gmtCreate));
    }
}
