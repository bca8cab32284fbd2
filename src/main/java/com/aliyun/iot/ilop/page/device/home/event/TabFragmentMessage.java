/*
 * Serializable event whose type holds one of the string constants below, with an optional map of
 * extra values.
 */
package com.aliyun.iot.ilop.page.device.home.event;

import java.io.Serializable;
import java.util.Map;

public class TabFragmentMessage implements Serializable {

    /**
     * Defaults to the empty string, which matches none of the constants until a sender sets it.
     */
    public String type = "";
    /**
     * Stays null unless the sender supplies a map, so readers must check it first.
     */
    public Map<String,Object> extraData = null;
    public static final String MESSAGE_TYPE_UPDATAREFRESH = "MESSAGE_TYPE_UPDATAREFRESH";
    public static final String MESSAGE_TYPE_EDIT = "MESSAGE_TYPE_EDIT";
    public static final String MESSAGE_TYPE_ALL_DEVICE_TAB_LOAD_OVER = "MESSAGE_TYPE_ALL_DEVICE_TAB_LOAD_OVER";
    public static final String MESSAGE_TYPE_REMORE_SHARE_VIEW = "MESSAGE_TYPE_REMORE_SHARE_VIEW";

}
