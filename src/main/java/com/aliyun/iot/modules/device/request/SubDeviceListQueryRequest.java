/*
 * Request for the sub-device list path, version 1.0.2, naming the gateway by iotId plus a page.
 * subDeviceListQuery fills all three fields; subDeviceListQueryAll drives it starting at page 1
 * with a fixed size of 20.
 */
package com.aliyun.iot.modules.device.request;

/**
 * 子设备查询
 */
public class SubDeviceListQueryRequest extends DeviceBaseRequest {

    public final static String DEVICE_SUB_DEVICE_LIST = "/subdevices/list";
    public final static String DEVICE_SUB_DEVICE_LIST_VERSION = "1.0.2";
    public SubDeviceListQueryRequest() {
        super();
        API_PATH = DEVICE_SUB_DEVICE_LIST;
        API_VERSION = DEVICE_SUB_DEVICE_LIST_VERSION;
    }

    public String iotId;
    /**
     * Used as given with no range check; subDeviceListQueryAll counts up from 1.
     */
    public int pageNo;
    public int pageSize;

    public String getIotId() {
        return iotId;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
