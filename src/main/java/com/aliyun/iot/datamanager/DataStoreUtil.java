/*
 * Wraps one private SharedPreferences file named "DataStoreUtil" that holds primitive values and
 * any Serializable object. put turns an object into Java serialization bytes, encodes them as
 * Base64 and stores the text as a string, and get reverses those steps. The typed object helpers
 * only catch and print exceptions and cast the result. Every write uses commit, so it reaches
 * storage before the call returns.
 */
package com.aliyun.iot.datamanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

/***
 * 本地持久化存储工具类
 *
 */
public class DataStoreUtil {
    /**
     * Created from the first context passed in; later calls reuse it whatever context they pass.
     */
    private static SharedPreferences sp = null;

    private static SharedPreferences getSp(Context context) {
        if (sp == null) {
            sp = context.getSharedPreferences("DataStoreUtil", Context.MODE_PRIVATE);
        }
        return sp;
    }

    /**
     * Removes every key in the file at once, including values written through the primitive
     * setters.
     */
    public static void clear(Context context) {
        SharedPreferences.Editor editor = getSp(context).edit();
        editor.clear();
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = getSp(context).edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getString(Context context, String key) {
        SharedPreferences sp = getSp(context);
        // A missing key reads as the empty string, which get treats as no stored object.
        return sp.getString(key, "");
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getSp(context).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences sp = getSp(context);
        return sp.getBoolean(key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences.Editor editor = getSp(context).edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static long getLong(Context context, String key, long defaultValue) {
        SharedPreferences sp = getSp(context);
        return sp.getLong(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = getSp(context).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        SharedPreferences sp = getSp(context);
        return sp.getInt(key, defaultValue);
    }

    /**
     * Serialization errors, for example from a field that is not Serializable, are printed and
     * swallowed, so nothing is stored and the caller gets no signal.
     */
    public static <T extends Serializable> void putObject(Context context, String key, T t) {
        try {
            put(context, key, t);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a missing key or a failed read. The cast is unchecked, so a stored object
     * of another type only fails where the caller uses it as T.
     */
    public static <T extends Serializable> T getObject(Context context, String key) {
        Object object = null;
        try {
            object = get(context, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (object == null) {
            return null;
        } else {
            return (T) object;
        }
    }

    public static void putList(Context context, String key, List<? extends Serializable> list) {
        try {
            put(context, key, list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same round trip as getObject; neither the List type nor the element type is checked here,
     * only at the caller's use.
     */
    public static <T extends Serializable> List<T> getList(Context context, String key) {
        Object object = null;
        try {
            object = get(context, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (object == null) {
            return null;
        } else {
            return (List<T>) object;
        }
    }

    /**
     * The String bounds on K and V only restrict types at compile time; the map is stored by Java
     * serialization like any other object, so the map class itself must be Serializable.
     */
    public static <K extends String, V extends String> void putMap(Context context, String key, Map<K, V> map) {
        try {
            put(context, key, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static <K extends String, V extends String> Map<K, V> getMap(Context context, String key) {
        Object object = null;
        try {
            object = get(context, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (object == null) {
            return null;
        } else {
            return (Map<K, V>) object;
        }
    }

    /**
     * 利用ObjectOutputStream把一个 序列化 java对象写入的持久化，本地文件，db文件或者说二进制流
     * 利用ObjectInputStream把一个 反序列化 本地文件中的二进制数据转换为java对象，
     */
    private static void put(Context context, String key, Object obj) throws IOException {
        // A null object returns before writing, so any value already stored under the key stays
        // unchanged.
        if (obj == null) {
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(obj);
        // Flag 0 is Base64.DEFAULT, which wraps long output with line breaks; decoding with the
        // same flag accepts them, so the round trip holds.
        String string64 = new String(Base64.encode(baos.toByteArray(), 0));
        baos.close();
        oos.close();
        putString(context, key, string64);
    }

    private static Object get(Context context, String key) throws IOException, ClassNotFoundException {
        String string64 = getString(context, key);
        if (TextUtils.isEmpty(string64)) {
            return null;
        } else {
            Object object = null;
            byte[] base64 = Base64.decode(string64.getBytes(), 0);
            ByteArrayInputStream bais = new ByteArrayInputStream(base64);
            ObjectInputStream ois = new ObjectInputStream(bais);
            // Corrupt text or a class that no longer matches the stored bytes throws here, and the
            // public getters catch that and return null.
            object = ois.readObject();
            bais.close();
            ois.close();
            return object;
        }
    }

    /**
     * 按值的类型重置某个key对应的值
     *
     * @param context
     * @param key
     * @param obj
     */
    public static void remove(Context context, String key, Object obj) {
        // Resets rather than deletes: a Boolean key becomes false, and an Integer or Float key
        // becomes the int -1.
        try {
            if (obj instanceof Boolean) {
                putBoolean(context, key, false);
            } else if (obj instanceof Integer || obj instanceof Float) {
                putInt(context, key, -1);
            } else {
                put(context, key, null);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the key outright; because of the contains check, nothing is committed when the key
     * is absent.
     */
    public static void remove(Context context, String key) {
        SharedPreferences sp = getSp(context);
        SharedPreferences.Editor editor = sp.edit();
        if (sp.contains(key)) {
            editor.remove(key);
            editor.commit();
        }
    }
}
