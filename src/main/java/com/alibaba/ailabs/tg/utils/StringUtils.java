/*
 * Single helper that turns null into the empty string and passes any other string through
 * unchanged.
 */
package com.alibaba.ailabs.tg.utils;

/**
 * String helpers.
 */
public class StringUtils {

    /** Never null: null becomes the empty string. */
    public static String checkNoNull(String value) {
        return value == null ? "" : value;
    }
}
