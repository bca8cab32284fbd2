/*
 * Treats null, a zero-length char sequence, an empty collection or map, and a zero-length array of
 * any element type as empty.
 */
package com.alibaba.ailabs.tg.utils;

import java.util.Collection;
import java.util.Map;

/**
 * Null-safe emptiness checks.
 */
public class ObjectUtils {

    public static boolean isEmpty(Object object) {
        if (object == null) {
            return true;
        }
        if (object instanceof CharSequence) {
            return ((CharSequence) object).length() == 0;
        }
        if (object instanceof Collection) {
            return ((Collection<?>) object).isEmpty();
        }
        if (object instanceof Map) {
            return ((Map<?, ?>) object).isEmpty();
        }
        if (object.getClass().isArray()) {
            // Array.getLength also covers primitive arrays such as int[].
            return java.lang.reflect.Array.getLength(object) == 0;
        }
        // Any other object, such as Integer 0, counts as not empty.
        return false;
    }
}
