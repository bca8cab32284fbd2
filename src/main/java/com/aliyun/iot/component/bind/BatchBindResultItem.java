/*
 * Describes one bound device from a batch bind response: its iotId, category key, page router URL
 * and device name. BindBatchDeviceBusines parses these from the response array and matches
 * deviceName against the discovered devices. It then copies each field into a new item before
 * passing the results on.
 */
package com.aliyun.iot.component.bind;

public class BatchBindResultItem {
    /**
     * Becomes the iotId sent to the device service when this device is confirmed as bound.
     */
    public String iotId;
    public String categoryKey;
    public String pageRouterUrl;
    public String deviceName;

    public String getCategoryKey() {
        return categoryKey;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getIotId() {
        return iotId;
    }

    public String getPageRouterUrl() {
        return pageRouterUrl;
    }

    public void setCategoryKey(String categoryKey) {
        this.categoryKey = categoryKey;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }

    public void setPageRouterUrl(String pageRouterUrl) {
        this.pageRouterUrl = pageRouterUrl;
    }

    @Override
    public String toString() {
        return "BatchBindResultItem{" +
                "iotId='" + iotId + '\'' +
                ", categoryKey='" + categoryKey + '\'' +
                ", pageRouterUrl='" + pageRouterUrl + '\'' +
                ", deviceName='" + deviceName + '\'' +
                '}';
    }
}
