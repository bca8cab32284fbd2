/*
 * Holds one page of a paged list answer. Callers read the entries from getData or getItems, merge
 * them, and call haseMore to decide whether to ask for the next page.
 */
package com.prilatia.smart.service.android.iot.dto;

import androidx.annotation.Keep;

import java.util.List;

/**
 * One page of a paged IoT list answer: the items come either in data or in items, with the page
 * number, page size and total count.
 */
@Keep
public class IoTListRes<T> {

    private int total;

    private int pageNo;

    private int pageSize;

    private List<T> data;

    private List<T> items;

    public void setTotal(int total) {
        this.total = total;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    /**
     * True while the pages read so far (this one included) hold fewer entries than total.
     */
    public boolean haseMore() {
        // Example: pageNo 2, pageSize 20 and total 45 give 40 < 45, so true; on page 3, 60 >= 45
        // gives false. The long cast keeps the product from overflowing int, and a pageSize of 0
        // always gives false.
        return pageSize > 0 && (long) pageNo * pageSize < total;
    }
}
