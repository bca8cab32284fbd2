/*
 * Request for the list-binding-by-device path, version 1.0.3, naming one device, a page and a mode
 * flag. deviceShareUserListQuery fills all four fields and always picks the share mode.
 */
package com.aliyun.iot.modules.device.request;

public class DeviceUserListQueryRequest extends DeviceBaseRequest {

    public final static String UC_LIST_BINDING_BY_DEV = "/uc/listBindingByDev";
    public final static String UC_LIST_BINDING_BY_DEV_VERSION = "1.0.3";
    /**
     * 查询当前设备被分享的用户列表
     */
    public final static int UC_LIST_BINDING_BY_DEV_SHARE = 0;
    /**
     * 查询当前设备的所有者
     */
    public final static int UC_LIST_BINDING_BY_DEV_OWNED = 1;

    public DeviceUserListQueryRequest() {
        super();
        API_PATH = UC_LIST_BINDING_BY_DEV;
        API_VERSION = UC_LIST_BINDING_BY_DEV_VERSION;
    }

    public String iotId;
    /**
     * Holds one of the two mode constants above; an unset request holds 0, the same value as the
     * share mode.
     */
    public int owned;
    /**
     * Paging values are copied from the caller without any range check here.
     */
    public int pageNo;
    public int pageSize;

    public String getIotId() {
        return iotId;
    }

    public int getOwned() {
        return owned;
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

    public void setOwned(int owned) {
        this.owned = owned;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
