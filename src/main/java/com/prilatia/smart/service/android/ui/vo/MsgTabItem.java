package com.prilatia.smart.service.android.ui.vo;

import com.prilatia.smart.service.android.iot.dto.Message;

/**
 * One tab of the message list: its title and the message type and event type it queries.
 */
public class MsgTabItem {

    public String title;

    public Message.Type type;

    public Message.MessageType messageType;

    public MsgTabItem(String title, Message.Type type, Message.MessageType messageType) {
        this.title = title;
        this.type = type;
        this.messageType = messageType;
    }

    public String getTitle() {
        return title;
    }

    public Message.Type getType() {
        return type;
    }

    public Message.MessageType getMessageType() {
        return messageType;
    }
}
