// Stand-in for ActiveAndroid's Set query part: the SET and optional WHERE of an Update, run by execute().
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Set {

    private final Class<? extends Model> type;
    private final String set;
    private final Object[] setArgs;
    private String where;
    private Object[] whereArgs = new Object[0];

    Set(Class<? extends Model> type, String set, Object[] args) {
        this.type = type;
        this.set = set;
        this.setArgs = args != null ? args : new Object[0];
    }

    public Set where(String where, Object... args) {
        this.where = where;
        this.whereArgs = args != null ? args : new Object[0];
        return this;
    }

    public void execute() {
        List<Object> args = new ArrayList<>(Arrays.asList(setArgs));
        args.addAll(Arrays.asList(whereArgs));
        // Creates the model's table on first use; ActiveAndroid creates every table when its
        // database is created.
        ActiveAndroid.database(type).execSQL("UPDATE " + ActiveAndroid.tableName(type) + " SET " + set
                + (where != null ? " WHERE " + where : ""), args.toArray());
    }
}
