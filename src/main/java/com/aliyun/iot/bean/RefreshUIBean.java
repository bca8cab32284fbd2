/*
 * Mutable message carrying a single integer type, defaulting to 0.
 */
package com.aliyun.iot.bean;

public class RefreshUIBean {
    public int type=0;

}
