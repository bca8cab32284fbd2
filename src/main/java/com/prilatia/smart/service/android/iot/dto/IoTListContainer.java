/*
 * Accumulates paged IoT list results into one growing list and records which page was last merged;
 * fetchTotalList exposes that list to RxJava pipelines as a map function.
 */
package com.prilatia.smart.service.android.iot.dto;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

/**
 * iot列表实体。
 **/
@Keep
public class IoTListContainer<T> {

    /**
     * 下一页页码
     */
    private int nextPageNo = 1;

    /**
     * 当前页码
     */
    private int curPageNo = 0;

    private final List<T> totalList = new ArrayList<>();

    public int getNextPageNo() {
        return nextPageNo;
    }


    public int getCurPageNo() {
        return curPageNo;
    }

    public List<T> getTotalList() {
        return totalList;
    }

    /**
     * 合并当前列表数据。
     *
     * @param iotListRes iot列表结果。
     */
    public void mergeIoTListRes(IoTListRes<T> iotListRes) {
        // A null response leaves the page numbers and the list unchanged.
        if (iotListRes == null) {
            return;
        }
        // The next page always follows the page just merged: a response for page 3 sets next page
        // 4.
        this.curPageNo = iotListRes.getPageNo();
        this.nextPageNo = this.curPageNo + 1;
        // Appends data when it is non-empty and otherwise items, never both in one call.
        List<T> local = iotListRes.getData();
        List<T> cloud = iotListRes.getItems();
        //iotId列表
        if (local != null && !local.isEmpty()) {
            totalList.addAll(local);
        } else if (cloud != null && !cloud.isEmpty()) {
            //设备列表
            totalList.addAll(cloud);
        }
    }


    /**
     * 拉取所有的数据。
     */
    public static <T> Func1<IoTListContainer<T>, List<T>> fetchTotalList() {
        // Returns the container's own list instance, so later merges also show up in a list
        // already handed out.
        return new Func1<IoTListContainer<T>, List<T>>() {
            @Override
            public List<T> call(IoTListContainer<T> tIoTListContainer) {
                return tIoTListContainer.getTotalList();
            }
        };
    }

}
