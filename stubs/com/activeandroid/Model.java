// Stand-in for ActiveAndroid's Model base class: save() stores the @Column fields as one row of the
// model's table (insert, or update by Id once the model has one).
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

public abstract class Model {

    private Long id;

    public Model() {
    }

    /**
     * Returns nothing here, unlike ActiveAndroid, whose save() returns the row's Id.
     */
    public void save() {
        SQLiteDatabase db = ActiveAndroid.database(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field f : ActiveAndroid.columns(getClass())) {
                String name = f.getAnnotation(Column.class).name();
                Object v = f.get(this);
                // Every Number is stored as a long, so a float or double loses its fraction,
                // unlike ActiveAndroid, which stores them as reals.
                if (v == null)
                    values.putNull(name);
                else if (v instanceof Number)
                    values.put(name, ((Number) v).longValue());
                else
                    values.put(name, v.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        String table = ActiveAndroid.tableName(getClass());
        if (id == null) {
            // A failed insert throws here, while ActiveAndroid's insert leaves the Id at -1.
            id = db.insertOrThrow(table, null, values);
        } else {
            db.update(table, values, "Id = ?", new String[]{id.toString()});
        }
    }

    // Stand-in plumbing (not real ActiveAndroid API): a new model of the given class from the cursor's row.
    public static <T extends Model> T load(Class<T> type, Cursor cursor) {
        try {
            Constructor<T> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            T model = ctor.newInstance();
            ((Model) model).id = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
            for (Field f : ActiveAndroid.columns(type)) {
                int i = cursor.getColumnIndex(f.getAnnotation(Column.class).name());
                if (i < 0)
                    continue;
                Class<?> t = f.getType();
                if (cursor.isNull(i)) {
                    if (!t.isPrimitive())
                        f.set(model, null);
                } else if (t == String.class) {
                    f.set(model, cursor.getString(i));
                } else if (t == int.class || t == Integer.class) {
                    f.set(model, cursor.getInt(i));
                } else if (t == long.class || t == Long.class) {
                    f.set(model, cursor.getLong(i));
                } else {
                    f.set(model, cursor.getString(i));
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot load " + type.getName(), e);
        }
    }
}
