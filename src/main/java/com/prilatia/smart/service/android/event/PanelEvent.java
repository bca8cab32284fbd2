/*
 * Holds a properties message's topic, the device iotId and an untyped payload, which receivers
 * must cast themselves.
 */
package com.prilatia.smart.service.android.event;

import androidx.annotation.Keep;

/**
 *
 * 此页面处理/app/down/thing/properties 下面板属性变更
 */
@Keep
public class PanelEvent {
    public static final String TOPIC_DOWN_PROPERTIES = "/app/down/thing/properties";
    public String topic;
    public String iotId;
    public Object data;

}
