// Stand-in for ActiveAndroid's From query part: carries the table, optional WHERE and ORDER BY of a
// Select (execute() returns the rows as models, count() their number) or of a Delete (execute() deletes).
package com.activeandroid.query;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public final class From<T extends Model> {

    private final Class<T> type;
    private final boolean delete;
    private String where;
    private Object[] args = new Object[0];
    private String orderBy;

    From(Class<T> type, boolean delete) {
        this.type = type;
        this.delete = delete;
    }

    public From<T> where(String clause, Object... args) {
        this.where = clause;
        this.args = args != null ? args : new Object[0];
        return this;
    }

    public From<T> orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    // Rows of a Select as new model instances; for a Delete, deletes the rows and returns an empty list.
    public List<T> execute() {
        SQLiteDatabase db = ActiveAndroid.database(type);
        String table = ActiveAndroid.tableName(type);
        List<T> result = new ArrayList<>();
        if (delete) {
            db.execSQL("DELETE FROM " + table + whereSql(), args);
            // A Delete gives an empty list here, while ActiveAndroid's From.execute() returns null
            // for it.
            return result;
        }
        String sql = "SELECT * FROM " + table + whereSql() + (orderBy != null ? " ORDER BY " + orderBy : "");
        try (Cursor cursor = db.rawQuery(sql, ActiveAndroid.stringArgs(args))) {
            while (cursor.moveToNext())
                result.add(Model.load(type, cursor));
        }
        return result;
    }

    public int count() {
        SQLiteDatabase db = ActiveAndroid.database(type);
        String sql = "SELECT COUNT(*) FROM " + ActiveAndroid.tableName(type) + whereSql();
        return (int) DatabaseUtils.longForQuery(db, sql, ActiveAndroid.stringArgs(args));
    }

    private String whereSql() {
        return where != null ? " WHERE " + where : "";
    }
}
