/*
 * Plain holder for one page of a paged result: the paging counts, the payload of type T and the
 * parameters of the request that produced it, with getters, setters and a toString that prints
 * every field.
 */
package com.aliyun.iot.ilop.page.scene.network;

import java.util.Map;

public class Response<T> {
    /**
     * 总页数
     */
    public int total;

    /**
     * 总数据量
     */
    public int count;

    /**
     * 起始
     */
    public int pageNo;

    /**
     * 页长
     */
    public int pageSize;

    /**
     * 数据
     */
    public T   data;

    /**
     * 请求参数
     */
    public Map<String, Object> requestParams;

    public int getCount() {
        return count;
    }

    public T getData() {
        return data;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public Map<String, Object> getRequestParams() {
        return requestParams;
    }

    public int getTotal() {
        return total;
    }

    /**
     * True just when data is non-null; zero or negative counts do not affect it.
     */
    public boolean hasData() {
        return data != null ? true : false;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setRequestParams(Map<String, Object> requestParams) {
        this.requestParams = requestParams;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public String toString() {
        // data and requestParams are printed through their own toString, and a null one prints as
        // null.
        return "Response{" + "total=" + total + ", count=" + count + ", pageNo=" + pageNo + ", pageSize=" + pageSize + ", data=" + data + ", requestParams=" + requestParams + '}';
    }
}
