/*
 * Static helpers that treat a null collection as empty and turn out-of-range list reads into null
 * instead of throwing.
 */
package com.prilatia.smart.service.framework.utils;

import java.util.Collection;
import java.util.List;

/**
 * Null-safe size and element access for collections.
 */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static int getSize(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static <T> T safeGet(List<T> list, int index) {
        // Index -1 and index size both return null, as does a null list.
        if (list == null || index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index);
    }
}
