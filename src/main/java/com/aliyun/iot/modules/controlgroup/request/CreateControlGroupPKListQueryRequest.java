/*
 * Describes a paged query of products for one home, sent to the control group product query path
 * with version 1.0.0. Callers set the home id, the page number and the page size.
 */
package com.aliyun.iot.modules.controlgroup.request;

public class CreateControlGroupPKListQueryRequest extends ControlGroupBaseRequest {

    public static final String CREATE_CONTROLGROUP_PK_LIST_QUERY_REQUEST_PATH = "/living/home/controlgroup/product/query";
    public static final String CREATE_CONTROLGROUP_PK_LIST_QUERY_REQUEST_VERSION = "1.0.0";
    /**
     * Both paging fields are primitive ints and default to 0. A request built without setPageNo
     * and setPageSize therefore carries 0 for each.
     */
    public int pageSize;
    public String homeId;
    public int pageNo;
    {
        API_PATH = CREATE_CONTROLGROUP_PK_LIST_QUERY_REQUEST_PATH;
        API_VERSION = CREATE_CONTROLGROUP_PK_LIST_QUERY_REQUEST_VERSION;
    }

    public String getHomeId() {
        return homeId;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }


    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
