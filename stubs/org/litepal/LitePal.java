// Stand-in for LitePal's entry point (no registry serves LitePal here): initialize with the
// context, then query, list and delete model rows in a real SQLite database.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;
import java.util.List;

public class LitePal {
    public static void initialize(Context context) {
        LitePalDB.initialize(context);
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery().where(conditions);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return new FluentQuery().find(modelClass);
    }

    public static int count(Class<?> modelClass) {
        return new FluentQuery().count(modelClass);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        SQLiteDatabase db = LitePalDB.ensureTable(modelClass);
        if (conditions == null || conditions.length == 0) {
            return db.delete(LitePalDB.tableName(modelClass), null, null);
        }
        return db.delete(LitePalDB.tableName(modelClass), conditions[0], Arrays.copyOfRange(conditions, 1, conditions.length));
    }
}
