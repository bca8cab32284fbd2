/*
 * Holds a public type string alongside three string constants whose values equal their own names.
 */
package com.aliyun.iot.event;

public class OAEventMessage {
    public static final String FISH_EMAIL_ACT = "FISH_EMAIL_ACT";
    public static final String FISH_PHONE_ACT = "FISH_PHONE_ACT";
    public static final String FISH_WELCOME_ACT = "FISH_WELCOME_ACT";

    public String  type;
}
