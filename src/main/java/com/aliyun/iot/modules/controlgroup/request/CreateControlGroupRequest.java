/*
 * Describes a request that creates a control group in a home, with a name, a product key and a
 * list of member device iot ids. It targets the create path with version 1.0.3, and local control
 * is enabled unless turned off.
 */
package com.aliyun.iot.modules.controlgroup.request;

import java.util.List;

/**
 *
 * 创建控件组
 *
 */
public class CreateControlGroupRequest extends ControlGroupBaseRequest {

    public static final String HOME_CONTROLGROUP_CREATE = "/living/home/controlgroup/create";
    public static final String HOME_CONTROLGROUP_CREATE_VERSION = "1.0.3";

    public String homeId;
    public String name;
    /**
     * The setter stores this list by reference, so later changes to the caller's list appear in
     * this request.
     */
    public List<String> iotIdList;
    public String productKey;
    //是否启用本地控制
    public boolean enableLocalControl = true;

    {
        // Runs after the base class's field initializers and after the field initializers above,
        // replacing the empty defaults.
        API_PATH = HOME_CONTROLGROUP_CREATE;
        API_VERSION = HOME_CONTROLGROUP_CREATE_VERSION;
    }

    public String getHomeId() {
        return homeId;
    }

    public List<String> getIotIdList() {
        return iotIdList;
    }

    public String getName() {
        return name;
    }

    public String getProductKey() {
        return productKey;
    }

    /**
     * Reads true by default because of the field initializer. Only an explicit
     * setEnableLocalControl(false) turns local control off.
     */
    public boolean isEnableLocalControl() {
        return enableLocalControl;
    }

    public void setEnableLocalControl(boolean enableLocalControl) {
        this.enableLocalControl = enableLocalControl;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public void setIotIdList(List<String> iotIdList) {
        this.iotIdList = iotIdList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

}
