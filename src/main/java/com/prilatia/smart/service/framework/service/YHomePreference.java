/*
 * String key-value settings stored as rows of a LitePal table with key and value columns. Typed
 * getters and setters convert to and from the stored string: ints and booleans as their text,
 * objects as fastjson JSON. Every lookup takes the first row whose key matches, and putString
 * updates that row or inserts a new one.
 */
package com.prilatia.smart.service.framework.service;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.prilatia.smart.service.framework.utils.AppUtils;
import com.prilatia.smart.service.framework.utils.ToastUtils;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

/**
 * Desc: 基于 LitePal 存储的键值配置
 */
@Keep
public class YHomePreference extends LitePalSupport {

    private static final String TAG = "YHomePreference";

    public static final String KEY_MTOP_ENV = "mtop_env";

    public static final String KEY_IOT_ENV = "iot_env";

    public static final String KEY_IOT_BONE_ENV = "iot_bone_env";
    public static final String KEY_PRODUCT_STATUS_ENV = "product_status_env";

    private static final String COLUMN_KEY = "key";
    private static final String COLUMN_VALUE = "value";

    private String key;

    private String value;

    public YHomePreference() {
    }

    @Nullable
    public static YHomePreference fetch(String key) {
        // Returns null when no row has this key.
        return LitePal.where(COLUMN_KEY + " = ? ", key).findFirst(YHomePreference.class);
    }

    public static YHomePreference fetchIfAbsent(String key, String defaultValue) {
        // A null or empty key becomes "". If no row matches, a row holding defaultValue is
        // inserted through the logging save below, so a second call returns the stored row rather
        // than a new default.
        key = TextUtils.isEmpty(key) ? "" : key;
        YHomePreference preference = LitePal.where(COLUMN_KEY + " = ? ", key).findFirst(YHomePreference.class);
        if(preference == null){
            preference = new YHomePreference(key, defaultValue);
            preference.save();
        }
        return preference;
    }

    public static void putObject(String key, Object object) {
        try{
            // If serialisation throws, the stack trace is printed and nothing is stored.
            putString(key, JSON.toJSONString(object));
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }

    public static void putInt(String key, int value) {
        putString(key, String.valueOf(value));
    }

    public static void putBoolean(String key, boolean value) {
        putString(key, String.valueOf(value));
    }

    public static void putString(String key, String value) {

        // Upsert: the first matching row gets the new value, otherwise a new row is built; with
        // duplicate keys only the first row changes.
        YHomePreference preference = LitePal.where(COLUMN_KEY + " = ? ", key)
                .findFirst(YHomePreference.class);
        if (preference == null) {
            preference = new YHomePreference(key, value);
        }else {
            preference.setValue(value);
        }
        try{
            preference.saveThrows();
            Logger.d(TAG,"put", key + " : "+value);
        }catch (Throwable t){
            // A failed save shows a toast only in debug builds; otherwise it is ignored and the
            // old value stays.
            if(AppUtils.isAppDebug()){
                ToastUtils.show("配置"+key+"保存失败: " + t.getMessage());
            }
        }
    }

    public static <T> T getObject(String key, Class<T> tClass){
        String string = getString(key, "");
        // An absent or empty value yields null, as does JSON that fastjson cannot parse into
        // tClass.
        if(TextUtils.isEmpty(string))return null;
        try{
            return JSON.parseObject(string, tClass);
        }catch (Throwable throwable){
            return null;
        }
    }

    public static boolean getBoolean(String key, boolean defValue) {
        // Only "true" in any letter case reads as true, so a stored "yes" or "1" returns false
        // whatever defValue is.
        return Boolean.parseBoolean(getString(key, Boolean.toString(defValue)));
    }

    public static int getInt(String key, int defValue) {
        String value = getString(key, String.valueOf(defValue));
        try{
            // A stored "12" gives 12; a stored "abc" fails parsing, prints the stack trace and
            // returns defValue.
            return Integer.parseInt(value);
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        return defValue;
    }

    public static String getString(String key, String defValue) {
        YHomePreference preference = LitePal.where(COLUMN_KEY + " = ? ", key)
                .findFirst(YHomePreference.class);
        // A row whose value is empty counts as missing, so after storing "" later reads return the
        // default.
        if(preference!=null && !TextUtils.isEmpty(preference.value)){
            defValue = preference.value;
        }
        Logger.d(TAG,"get", key + " : "+defValue);
        return defValue;
    }

    public YHomePreference(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public boolean save() {
        // Logs the pair before LitePal writes it. fetchIfAbsent inserts through this path, while
        // putString uses saveThrows and logs afterwards.
        Logger.d(TAG,"save", key + " : "+value);
        return super.save();
    }

}
