/*
 * Stores values in the private SharedPreferences file "SpUtil": primitives directly, and
 * Serializable objects, lists and maps as Base64 text of their Java serialization. Every write is
 * committed with apply. A static isSave flag is set only by putString, and so by every object
 * write. Until that runs in the current process, getString and the object, list and map readers
 * return "" or null even for stored data. The Force readers and the primitive getters read without
 * checking the flag.
 */
package com.aliyun.iot.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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

public class SpUtil {
    /**
     * Cached from the first Context passed in; later calls reuse it whatever Context they pass.
     */
    private static SharedPreferences sp;
    /**
     * Held only in memory, so it is false again after each process start until putString runs.
     */
    private static boolean isSave=false;

    private static SharedPreferences getSp(Context context) {
        if (sp == null) {
            sp = context.getSharedPreferences("SpUtil", Context.MODE_PRIVATE);
        }
        return sp;
    }


    public static void putString(Context context, String key, String value) {
        Editor edit = getSp(context).edit();
        edit.putString(key, value);
        edit.apply();
        // Setting the flag here is what lets getString and the object readers return stored data.
        isSave=true;
    }

    /**
     * Writes like putString but leaves isSave untouched, so a value written only this way is
     * readable through getForceString but not through getString.
     */
    public static void putForceString(Context context, String key, String value) {
        Editor edit = getSp(context).edit();
        edit.putString(key, value);
        edit.apply();
    }

    /**
     * Same effect as putForceString; both commit with apply.
     */
    public static void putForceStringApply(Context context, String key, String value) {
        Editor edit = getSp(context).edit();
        edit.putString(key, value);
        edit.apply();
    }


    public static String getString(Context context, String key) {
        // Before any putString in this process, the stored value is ignored and "" is returned.
        if(isSave){
            return getSp(context).getString(key, "");
        }else {
            return "";
        }
    }


    public static String getString(Context context, String key, String defValue) {
        // defValue applies only once isSave is set; before that the result is "" whatever defValue
        // is.
        if(isSave) {
            return getSp(context).getString(key, defValue);
        }else {
            return "";
        }
    }


    public static String getForceString(Context context, String key) {
        SharedPreferences sp = getSp(context);
        if (sp == null) return null;
        return sp.getString(key, "");
    }


    public static void putBoolean(Context context, String key, boolean value) {
        Editor edit = getSp(context).edit();
        edit.putBoolean(key, value);
        edit.apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }


    public static void putLong(Context context, String key, long value) {
        Editor edit = getSp(context).edit();
        edit.putLong(key, value);
        edit.apply();
    }


    public static long getLong(Context context, String key, long defValue) {
        return getSp(context).getLong(key, defValue);
    }

        /**
         * <p><b>Comment:</b></p>
         * 保存整形数据
         *
         * @param value   int:整型数据
         */
        public static void putInt(Context context, String key, int value) {
            Editor editor = getSp(context).edit();
            editor.putInt(key, value);
            editor.apply();
        }

        /**
         * <p><b>Comment:</b></p>
         * 读取整形数据
         *
         * @return int 整型数据
         */
        public static int getInt(Context context, String key, int defValue) {
            return getSp(context).getInt(key, defValue);
        }

        /**
         * <p><b>Comment:</b></p>
         * 保存可序列化对象
         */
        public static <T extends Serializable> void putObject(Context context, String key,
                                                              T value) {
            try {
                // Any exception, such as a NotSerializableException from a non-serializable field,
                // is printed and swallowed, and the previously stored value stays.
                put(context, key, value);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * <p><b>Comment:</b></p>
         * 获取可序列化对象
         */

        @SuppressWarnings("unchecked")
        public static <T extends Serializable> T getObject(Context context,
                                                           String key) {
            try {
                // T erases to Serializable here, so a stored object of the wrong concrete type is
                // not caught in this method; the ClassCastException appears at the caller's
                // assignment. Returns null when isSave is unset or nothing readable is stored.
                return (T) get(context, key);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * <p><b>Comment:</b></p>
         * 保存单个可序列化列表
         */
        public static void putList(Context context, String key,
                                   List<? extends Serializable> value) {
            try {
                put(context, key, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * <p><b>Comment:</b></p>
         * 读取单个可序列化列表
         */
        @SuppressWarnings("unchecked")
        public static <E extends Serializable> List<E> getList(Context context,
                                                               String key) {
            try {
                // The cast checks only for List. A non-list value throws ClassCastException here
                // and yields null; element types are not checked.
                return (List<E>) get(context, key);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * <p><b>Comment:</b></p>
         * 读取单个可序列化列表
         */
        @SuppressWarnings("unchecked")
        public static <E extends Serializable> List<E> getForceList(Context context,
                                                               String key) {
            try {
                // Reads through getForce, so stored lists are returned even before any putString
                // in this process.
                return (List<E>) getForce(context, key);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * <p><b>Comment:</b></p>
         * 保存一个可序列化map序列
         */
        public static <K extends Serializable, V extends Serializable> void putMap(
                Context context, String key, Map<K, V> value) {
            try {
                put(context, key, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * <p><b>Comment:</b></p>
         * 读取一个可序列化map序列
         */
        @SuppressWarnings("unchecked")
        public static <K extends Serializable, V extends Serializable> Map<K, V> getMap(
                Context context, String key) {
            try {
                return (Map<K, V>) get(context, key);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * <p><b>Comment:</b></p>
         * 保存可序列化对象（在内部调用）
         *
         * @throws IOException
         */
        private static void put(Context context, String key, Object obj)
                throws IOException {
            if (obj == null) {// 判断对象是否为空
                // A null object writes nothing, so any stored value for the key stays as it was.
                return;
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);
            // Base64.DEFAULT inserts line breaks into long output; get and getForce decode with
            // the same flag, which accepts them.
            String objectVal = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            // 将字节流编码成base64的字符窜
            baos.close();
            oos.close();
            // Going through putString sets isSave, so objects written here become readable through
            // get.
            putString(context, key, objectVal);
        }


    /**
         * <p><b>Comment:</b></p>
         * 读取可序列化对象（在内部调用）
         *
         * @throws IOException
         * @throws ClassNotFoundException
         */
        private static Object get(Context context, String key)
                throws IOException, ClassNotFoundException {
            // Uses the isSave-gated getString, so this returns null until putString has run in
            // this process.
            String wordBase64 = getString(context, key);
            if(TextUtils.isEmpty(wordBase64)){
                return null;
            }
            // 将base64格式字符串还原成byte数组
            byte[] objBytes = Base64.decode(wordBase64.getBytes(), Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(objBytes);
            ObjectInputStream ois = new ObjectInputStream(bais);
            // Reading needs the stored class, with a compatible serialVersionUID, on the
            // classpath. Otherwise ClassNotFoundException or InvalidClassException is thrown,
            // which the public wrappers turn into null.
            Object obj = ois.readObject();
            bais.close();
            ois.close();
            return obj;
        }

    /**
     * <p><b>Comment:</b></p>
     * 不检查isSave直接读取，值为空时返回null
     * @throws IOException
     * @throws ClassNotFoundException
     */
    private static Object getForce(Context context, String key)
            throws IOException, ClassNotFoundException {
        // getForceString does not check isSave, unlike the read in get.
        String wordBase64 =  getForceString(context, key);
        if(TextUtils.isEmpty(wordBase64)){
            return null;
        }
        // 将base64格式字符串还原成byte数组
        byte[] objBytes = Base64.decode(wordBase64.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(objBytes);
        ObjectInputStream ois = new ObjectInputStream(bais);
        Object obj = ois.readObject();
        bais.close();
        ois.close();
        return obj;
    }



        /**
         * <p><b>Comment:</b></p>
         * 按类型重置key对应的值：布尔为false，整型和浮点为-1，其他类型不做处理
         */
        public static void remove(Context context, String key, Object object) {
            try {
                // Only the runtime type of object picks the branch; its value is ignored. The last
                // branch passes null to put, which returns at once.
                if (object instanceof Boolean) {
                    putBoolean(context, key, false);
                } else if (object instanceof Integer || object instanceof Float) {
                    putInt(context, key, -1);
                } else {
                    put(context, key, null);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * <p><b>Comment:</b></p>
         * 移除一个对应key值
         */
        public static void remove(Context context, String key) {
            SharedPreferences sp = getSp(context);
            Editor editor = sp.edit();
            // A missing key is skipped, so no write is queued.
            if (sp.contains(key)) {
                editor.remove(key);
                editor.apply();
            }
        }


        public static void clean(Context context){
            Editor editor = getSp(context).edit();
            // Removes every key in the "SpUtil" file; isSave keeps its current value.
            editor.clear();
            editor.apply();
        }


}
