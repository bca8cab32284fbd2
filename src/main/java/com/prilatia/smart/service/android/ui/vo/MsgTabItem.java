/*
 * Plain holder with two public fields that stay null until assigned.
 */
package com.prilatia.smart.service.android.ui.vo;

import com.prilatia.smart.service.android.iot.dto.Message;

/**
 * One tab of the message list: the message type and event type it queries.
 */
public class MsgTabItem {

    public Message.Type type;

    public Message.MessageType messageType;
}
