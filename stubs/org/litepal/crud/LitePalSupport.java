// Stand-in for LitePal's LitePalSupport: a model row that saves itself (insert, or update once it
// has an id).
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePalDB;
import org.litepal.exceptions.LitePalSupportException;

public class LitePalSupport {
    private transient long baseObjId;

    public void assignBaseObjId(long id) {
        baseObjId = id;
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }

    public boolean save() {
        try {
            saveThrows();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public synchronized void saveThrows() {
        try {
            SQLiteDatabase db = LitePalDB.ensureTable(getClass());
            ContentValues values = LitePalDB.toValues(this);
            String table = LitePalDB.tableName(getClass());
            // Only this row's own columns are written; unlike LitePal, associated models are never
            // saved or linked.
            if (isSaved() && db.update(table, values, "id = ?", new String[]{String.valueOf(baseObjId)}) > 0) {
                return;
            }
            long id = db.insertOrThrow(table, null, values);
            baseObjId = id;
        } catch (RuntimeException e) {
            throw new LitePalSupportException(e.getMessage(), e);
        }
    }
}
