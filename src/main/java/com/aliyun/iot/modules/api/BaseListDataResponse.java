/*
 * Generic page answer built on NewDataReponse. fastjson fills it through the no-argument
 * constructor, while the four-argument constructor builds a page in code.
 */
package com.aliyun.iot.modules.api;

import com.aliyun.iot.datamanager.NewDataReponse;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a list answer: the total count, the page asked for and its items.
 */
public class BaseListDataResponse<T> extends NewDataReponse implements Serializable {
    /**
     * Count of all items on the server; with 45 items and 20 per page, page 3 holds the last 5.
     */
    public int total;
    public int pageSize;
    public int pageNo;
    /**
     * Only the items of this page.
     */
    public List<T> data;

    public BaseListDataResponse() {
    }

    public BaseListDataResponse(int total, int pageSize, int pageNo, List<T> data) {
        this.total = total;
        this.pageSize = pageSize;
        this.pageNo = pageNo;
        this.data = data;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
