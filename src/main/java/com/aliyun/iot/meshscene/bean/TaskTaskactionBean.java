/*
 * Describes one property action of a task: identifier, name, dataType, taskId, a value kept as a
 * String, a DataSpecsBean with range and unit data, and a list of DataSpecsListBean entries. It
 * implements Serializable.
 */
package com.aliyun.iot.meshscene.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TaskTaskactionBean implements Serializable {

    public DataSpecsBean dataSpecs;
    public String dataType;
    public String identifier;
    public String name;
    public String taskId;
    /**
     * value is a String whatever the dataType. Nothing here parses it or checks it against the
     * min, max or step held in dataSpecs.
     */
    public String value;
    public List<DataSpecsListBean> dataSpecsList;

    /**
     * getDataSpecs returns null when unset, whereas getDataSpecsList gives a new empty ArrayList
     * that is not stored, so additions to it are lost.
     */
    public DataSpecsBean getDataSpecs() {
        return dataSpecs;
    }

    public List<DataSpecsListBean> getDataSpecsList() {
        return dataSpecsList == null ? new ArrayList<DataSpecsListBean>() : dataSpecsList;
    }

    public String getDataType() {
        return dataType == null ? "" : dataType;
    }

    public String getIdentifier() {
        return identifier == null ? "" : identifier;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getTaskId() {
        return taskId == null ? "" : taskId;
    }

    public String getValue() {
        return value == null ? "" : value;
    }

    public void setDataSpecs(DataSpecsBean dataSpecs) {
        this.dataSpecs = dataSpecs;
    }

    public void setDataSpecsList(List<DataSpecsListBean> dataSpecsList) {
        this.dataSpecsList = dataSpecsList;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
