/*
 * Holds one reported property of a home element: the value is kept as text whatever its original
 * type, and the report time is what HomeElement.merge compares to drop older pushes.
 */
package com.prilatia.smart.service.android.iot.dto;

import androidx.annotation.Keep;

/**
 * One property of a home element: its identifier, its value as text and when it was reported.
 */
@Keep
public class ElementProperty {

    private String identifier;

    private String value;

    private long time;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
