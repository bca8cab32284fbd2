/*
 * Public-field message describing a group change: creation type, type, ID, name.
 */
package com.aliyun.iot.bean;

public class UpdateGroupMessage {

    public String createType;

    public String type;

    public String groupId;
    public String name;

}
