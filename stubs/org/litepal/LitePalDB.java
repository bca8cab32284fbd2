// Part of the LitePal stand-in: one real SQLite database (litepal.db) in which each model class
// that extends LitePalSupport gets its own table, made on first use from the class's fields
// (column = field name, plus the "id" key), like LitePal's table manager does.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.litepal.crud.LitePalSupport;

public final class LitePalDB {
    public static final String DB_NAME = "litepal.db";
    private static Context context;
    private static SQLiteDatabase database;
    private static final Set<String> createdTables = new HashSet<>();

    private LitePalDB() {
    }

    static synchronized void initialize(Context appContext) {
        Context newContext = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
        if (newContext != context) {
            context = newContext;
            if (database != null && database.isOpen()) database.close();
            database = null;
            createdTables.clear();
        }
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (context == null) throw new IllegalStateException("LitePal.initialize was not called");
        if (database == null || !database.isOpen()) {
            // The file name is always litepal.db here, whereas LitePal takes the database name
            // from the dbname entry in litepal.xml.
            database = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
            createdTables.clear();
        }
        return database;
    }

    public static String tableName(Class<?> type) {
        return type.getSimpleName().toLowerCase(java.util.Locale.ROOT);
    }

    public static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) continue;
                if (sqlType(field.getType()) == null) continue;
                if ("id".equalsIgnoreCase(field.getName())) continue;
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * Only these types become columns, so every other field is left out, byte[] included, while
     * LitePal stores byte[] as a blob and also maps associated models.
     */
    private static String sqlType(Class<?> type) {
        if (type == String.class || type == char.class || type == Character.class) return "text";
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class || type == java.util.Date.class) return "integer";
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) return "real";
        return null;
    }

    public static synchronized SQLiteDatabase ensureTable(Class<?> type) {
        SQLiteDatabase db = getDatabase();
        String table = tableName(type);
        if (createdTables.contains(table)) return db;
        // Tables are only ever made with "create table if not exists", so a field added after its
        // table exists never gets a column here, unlike LitePal, which alters tables when the
        // version in litepal.xml is raised.
        StringBuilder sql = new StringBuilder("create table if not exists ").append(table)
                .append(" (id integer primary key autoincrement");
        for (Field field : columns(type)) {
            sql.append(", ").append(field.getName()).append(' ').append(sqlType(field.getType()));
        }
        db.execSQL(sql.append(')').toString());
        createdTables.add(table);
        return db;
    }

    public static ContentValues toValues(Object model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(model.getClass())) {
                Object value = field.get(model);
                String name = field.getName();
                if (value == null) values.putNull(name);
                else if (value instanceof Boolean) values.put(name, (Boolean) value ? 1 : 0);
                else if (value instanceof java.util.Date) values.put(name, ((java.util.Date) value).getTime());
                else if (value instanceof Character) values.put(name, value.toString());
                else if (value instanceof Number) values.put(name, value.toString());
                else values.put(name, (String) value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    public static <T> T fromCursor(Cursor cursor, Class<T> type) {
        try {
            java.lang.reflect.Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T model = constructor.newInstance();
            for (Field field : columns(type)) {
                int index = cursor.getColumnIndex(field.getName());
                if (index < 0 || cursor.isNull(index)) continue;
                Class<?> t = field.getType();
                if (t == String.class) field.set(model, cursor.getString(index));
                else if (t == int.class || t == Integer.class) field.set(model, cursor.getInt(index));
                else if (t == long.class || t == Long.class) field.set(model, cursor.getLong(index));
                else if (t == short.class || t == Short.class) field.set(model, cursor.getShort(index));
                else if (t == byte.class || t == Byte.class) field.set(model, (byte) cursor.getInt(index));
                else if (t == boolean.class || t == Boolean.class) field.set(model, cursor.getInt(index) != 0);
                else if (t == float.class || t == Float.class) field.set(model, cursor.getFloat(index));
                else if (t == double.class || t == Double.class) field.set(model, cursor.getDouble(index));
                else if (t == char.class || t == Character.class) {
                    String s = cursor.getString(index);
                    if (s != null && !s.isEmpty()) field.set(model, s.charAt(0));
                } else if (t == java.util.Date.class) field.set(model, new java.util.Date(cursor.getLong(index)));
            }
            if (model instanceof LitePalSupport) {
                ((LitePalSupport) model).assignBaseObjId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("LitePal: cannot read " + type.getName(), e);
        }
    }
}
