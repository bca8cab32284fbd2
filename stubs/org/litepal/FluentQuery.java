// Part of the LitePal stand-in: a query built with where and run against the model's table.
package org.litepal;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FluentQuery {
    String where;
    String[] whereArgs;
    String limit;

    public FluentQuery where(String... conditions) {
        if (conditions != null && conditions.length > 0) {
            where = conditions[0];
            whereArgs = Arrays.copyOfRange(conditions, 1, conditions.length);
        }
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        SQLiteDatabase db = LitePalDB.ensureTable(modelClass);
        List<T> result = new ArrayList<>();
        try (Cursor cursor = db.query(LitePalDB.tableName(modelClass), null, where, whereArgs, null, null, null, limit)) {
            while (cursor.moveToNext()) result.add(LitePalDB.fromCursor(cursor, modelClass));
        }
        return result;
    }

    public <T> T findFirst(Class<T> modelClass) {
        String previous = limit;
        limit = "1";
        try {
            List<T> list = find(modelClass);
            return list.isEmpty() ? null : list.get(0);
        } finally {
            limit = previous;
        }
    }

    public int count(Class<?> modelClass) {
        // Reads every matching row into objects and counts them, where LitePal itself runs a SQL
        // count; the number is the same.
        return find(modelClass).size();
    }
}
