/*
 * Labels the JSON with the class passed in, not the object's own class, so the caller chooses the
 * name. A null object gives "null".
 */
package com.alibaba.ailabs.tg.utils;

import com.alibaba.fastjson.JSON;

/**
 * Formats a request object for the log: its class name and its fields as JSON.
 */
public class ObjectOutputFormatUtils {

    public static String getString(Object object, Class<?> clazz) {
        if (object == null) {
            return "null";
        }
        return clazz.getSimpleName() + " " + JSON.toJSONString(object);
    }
}
