/*
 * Holds the entries of one offset-paged list answer; only the entry list is stored and read here.
 */
package com.prilatia.smart.service.android.iot.dto;

import androidx.annotation.Keep;

import java.util.List;

/**
 * A list answer paged by offset: the entries, the offset of the next page and the total count.
 */
@Keep
public class IoTOffsetRes<T> {

    private List<T> data;

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
