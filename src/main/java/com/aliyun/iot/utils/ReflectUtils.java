/*
 * Reports whether a class can be loaded; null or empty names count as absent.
 */
package com.aliyun.iot.utils;

/**
 * Checks for optional SDKs on the class path.
 */
public class ReflectUtils {

    public static boolean hasClass(String className) {
        if (className == null || className.isEmpty()) {
            return false;
        }
        try {
            // Loads the class without running its static initializers; a class that is found but
            // fails to link (LinkageError) also counts as absent.
            Class.forName(className, false, ReflectUtils.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
