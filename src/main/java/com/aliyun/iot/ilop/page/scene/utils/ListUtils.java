/*
 * Offers a null-safe emptiness check and a deep copy of a list made by serializing it to an
 * in-memory byte array and reading it back as new objects.
 */
package com.aliyun.iot.ilop.page.scene.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

public class ListUtils {
    /**
     * The list and every element must be Serializable; a null list returns null, and an
     * IOException or ClassNotFoundException prints its stack trace, leaving null as the result if
     * reading back fails.
     */
    public static <T> List<T> deepCopy(List<T> src) {
        if (src == null) {
            return null;
        }
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        try {
            ObjectOutputStream out = new ObjectOutputStream(byteOut);
            out.writeObject(src);
        } catch (IOException e) {
            e.printStackTrace();
        }
        ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
        List<T> dest = null;
        try {
            ObjectInputStream in = new ObjectInputStream(byteIn);
            // Unchecked cast: at runtime only the List type is checked, not the element type.
            dest = (List<T>) in.readObject();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return dest;
    }

    /**
     * check if the collection is empty.
     *
     * @param collection the collection
     * @return true if collection is empty
     */
    public static boolean isEmpty(List<?> collection) {
        // Treats null and a list with no elements alike.
        return collection == null || collection.isEmpty();
    }

}
