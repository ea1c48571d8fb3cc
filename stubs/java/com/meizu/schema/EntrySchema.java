// Stands in for com.meizu.schema.EntrySchema: keeps Entry objects in one SQLite table, a column per simple public field, mId as the row id.
package com.meizu.schema;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class EntrySchema {
    private final String tableName;
    private final List<Field> fields = new ArrayList<>();
    private Field idField;

    public EntrySchema(Class<?> clazz) {
        tableName = clazz.getSimpleName().toLowerCase();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || !Modifier.isPublic(m) || sqlType(f.getType()) == null) {
                    continue;
                }
                if (f.getName().equals("mId")) {
                    idField = f;
                } else if (!hasColumn(f.getName())) {
                    fields.add(f);
                }
            }
        }
    }

    private boolean hasColumn(String name) {
        for (Field f : fields) {
            if (f.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == long.class || t == boolean.class) {
            return "INTEGER";
        }
        if (t == double.class || t == float.class) {
            return "REAL";
        }
        if (t == String.class) {
            return "TEXT";
        }
        return null;
    }

    public String getTableName() {
        return tableName;
    }

    public void createTables(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (_id INTEGER PRIMARY KEY");
        for (Field f : fields) {
            sql.append(", ").append(f.getName()).append(' ').append(sqlType(f.getType()));
        }
        db.execSQL(sql.append(")").toString());
    }

    public long insertOrReplace(SQLiteDatabase db, Entry entry) {
        ContentValues values = new ContentValues();
        try {
            if (idField != null) {
                values.put("_id", ((Number) idField.get(entry)).longValue());
            }
            for (Field f : fields) {
                Object v = f.get(entry);
                if (v == null) {
                    values.putNull(f.getName());
                } else if (v instanceof Boolean) {
                    values.put(f.getName(), (Boolean) v ? 1 : 0);
                } else if (v instanceof Number) {
                    values.put(f.getName(), v.toString());
                } else {
                    values.put(f.getName(), (String) v);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return db.replace(tableName, null, values);
    }

    public <T extends Entry> List<T> queryAllObjects(SQLiteDatabase db, Entry.Creator<T> creator) {
        List<T> list = new ArrayList<>();
        Cursor c = db.query(tableName, null, null, null, null, null, null);
        try {
            while (c.moveToNext()) {
                T item = creator.create();
                try {
                    if (idField != null) {
                        setValue(idField, item, c, c.getColumnIndex("_id"));
                    }
                    for (Field f : fields) {
                        setValue(f, item, c, c.getColumnIndex(f.getName()));
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                list.add(item);
            }
        } finally {
            c.close();
        }
        return list;
    }

    private static void setValue(Field f, Object item, Cursor c, int index) throws IllegalAccessException {
        if (index < 0 || c.isNull(index)) {
            return;
        }
        Class<?> t = f.getType();
        if (t == int.class) {
            f.setInt(item, c.getInt(index));
        } else if (t == long.class) {
            f.setLong(item, c.getLong(index));
        } else if (t == boolean.class) {
            f.setBoolean(item, c.getInt(index) != 0);
        } else if (t == double.class) {
            f.setDouble(item, c.getDouble(index));
        } else if (t == float.class) {
            f.setFloat(item, c.getFloat(index));
        } else {
            f.set(item, c.getString(index));
        }
    }

    public boolean deleteWithId(SQLiteDatabase db, long id) {
        return db.delete(tableName, "_id=?", new String[]{String.valueOf(id)}) > 0;
    }
}
