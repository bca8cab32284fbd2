/*
 * Plain holder for a group update's name, group id, success list, error info and type code.
 */
package com.aliyun.iot.data.model;

import java.util.List;

public class UpdateGroupResult {
    public String          name;
    public String          groupId;
    public List<String>    successList;
    public List<String>    errorInfo;
    public int             type;
}
