// Stand-in for the ActiveAndroid ORM (small working rebuild on android.database.sqlite): holds the open
// database, transactions, and creates each model's table and indexes the first time the model is used.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ActiveAndroid {

    private static final String DATABASE_NAME = "bigcat.db";
    private static volatile SQLiteOpenHelper helper;
    private static volatile Set<Class<?>> createdTables = ConcurrentHashMap.newKeySet();

    private ActiveAndroid() {
    }

    // Called by com.activeandroid.app.Application.onCreate(); every start replaces the previous database.
    public static synchronized void initialize(Context context) {
        if (helper != null) {
            try {
                helper.close();
            } catch (RuntimeException ignored) {
            }
        }
        createdTables = ConcurrentHashMap.newKeySet();
        helper = new SQLiteOpenHelper(context, DATABASE_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static void beginTransaction() {
        database().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        database().setTransactionSuccessful();
    }

    public static void endTransaction() {
        database().endTransaction();
    }

    // Stand-in plumbing (not real ActiveAndroid API), used by Model and the query classes.

    private static SQLiteDatabase database() {
        SQLiteOpenHelper h = helper;
        if (h == null)
            throw new IllegalStateException("ActiveAndroid is not initialized (no com.activeandroid.app.Application started)");
        return h.getWritableDatabase();
    }

    // The database, with the model's table created if this is its first use. No Java lock is held while
    // creating, so a thread waiting on another thread's transaction cannot deadlock here.
    public static SQLiteDatabase database(Class<?> type) {
        SQLiteDatabase db = database();
        Set<Class<?>> created = createdTables;
        if (!created.contains(type)) {
            String table = tableName(type);
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (Id INTEGER PRIMARY KEY AUTOINCREMENT");
            Map<String, List<String>> groups = new LinkedHashMap<>();
            List<String> indexed = new ArrayList<>();
            for (Field f : columns(type)) {
                Column c = f.getAnnotation(Column.class);
                sql.append(", ").append(c.name()).append(' ').append(sqlType(f.getType()));
                if (c.index())
                    indexed.add(c.name());
                for (String g : c.indexGroups())
                    groups.computeIfAbsent(g, k -> new ArrayList<>()).add(c.name());
            }
            db.execSQL(sql.append(')').toString());
            for (String col : indexed)
                db.execSQL("CREATE INDEX IF NOT EXISTS index_" + table + "_" + col + " ON " + table + " (" + col + ")");
            for (Map.Entry<String, List<String>> g : groups.entrySet())
                db.execSQL("CREATE INDEX IF NOT EXISTS index_" + table + "_group_" + g.getKey() + " ON " + table
                        + " (" + String.join(", ", g.getValue()) + ")");
            created.add(type);
        }
        return db;
    }

    public static String tableName(Class<?> type) {
        Table t = type.getAnnotation(Table.class);
        return t != null ? t.name() : type.getSimpleName();
    }

    // The @Column fields of a model class and its superclasses, made accessible.
    public static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(Column.class) && !Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> t) {
        if (t.isPrimitive() || Number.class.isAssignableFrom(t))
            return "INTEGER";
        return "TEXT";
    }

    // Query arguments for rawQuery(); SQLite's INTEGER column affinity makes "1" compare equal to 1.
    public static String[] stringArgs(Object[] args) {
        String[] result = new String[args.length];
        for (int i = 0; i < args.length; i++)
            result[i] = String.valueOf(args[i]);
        return result;
    }
}
