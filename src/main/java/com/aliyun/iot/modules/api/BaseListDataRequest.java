/*
 * Holds the shared paging fields; to move through pages, a caller raises pageNo and sends the same
 * object again.
 */
package com.aliyun.iot.modules.api;

import com.aliyun.alink.linksdk.connectsdk.BaseApiRequest;

/**
 * A paged list request; GetAllApiHelper sets the page and re-sends it for every page. Subclasses
 * set API_PATH and API_VERSION in their constructors.
 */
public class BaseListDataRequest extends BaseApiRequest {
    /**
     * Stay empty until a subclass constructor sets them.
     */
    public String API_PATH = "";
    public String API_VERSION = "";
    /**
     * Pages count from 1, so a fresh request asks for page 1 with 20 items.
     */
    public int pageNo = 1;
    public int pageSize = 20;

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
