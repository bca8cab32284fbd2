/*
 * Null counts as empty: isEmpty gives true and getSize gives 0.
 */
package com.alibaba.ailabs.tg.utils;

import java.util.Collection;

/**
 * Null-safe size checks for lists.
 */
public class ListUtils {

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static int getSize(Collection<?> list) {
        return list == null ? 0 : list.size();
    }
}
