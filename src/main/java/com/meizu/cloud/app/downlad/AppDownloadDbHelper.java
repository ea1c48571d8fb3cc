/*
 * Legacy SQLite store for AppStructItem download records in download_app.db at schema version 5.
 * Table creation, insert-or-replace, full query and delete-by-id all go through
 * AppStructItem.SCHEMA. onUpgrade adds the check_ columns to older tables, and save and remove
 * copy the item's id into mId before writing, so both use the same key.
 */
package com.meizu.cloud.app.downlad;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.meizu.cloud.app.request.structitem.AppStructItem;

import java.util.List;

@Deprecated
public class AppDownloadDbHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "download_app.db";
    public static final int DATABASE_VERSION = 5;

    private static final String TABLE_NAME = AppStructItem.SCHEMA.getTableName();

    public AppDownloadDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        AppStructItem.SCHEMA.createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Tables at version 3 or below have none of the six check_ columns, so an upgrade from 3
        // to 5 runs all six ALTERs.
        if(oldVersion <= 3) {
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN check_verify_mode INTEGER;");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN check_packagename TEXT;");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN check_size INTEGER;");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN check_digest TEXT;");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN check_versionCode INTEGER;");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN check_url TEXT;");
        }
        // A version-4 table may already have check_url, and adding an existing column fails with a
        // duplicate-column error, so the column is added only after checking the stored schema.
        if (oldVersion == 4 && !isFieldExist(db, TABLE_NAME, "check_url")) {
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN check_url TEXT;");
        }

    }
    /**
     * Changes the item passed in and returns that same object, not a copy read back from the
     * database.
     */
    public AppStructItem saveAppStructItem(AppStructItem appStructItem) {
        appStructItem.mId = appStructItem.id;
        AppStructItem.SCHEMA.insertOrReplace(getWritableDatabase(),
                appStructItem);
        return appStructItem;
    }

    /**
     * Reads every row, yet still opens the database through getWritableDatabase.
     */
    public List<AppStructItem> getAllAppStructItems() {
        return AppStructItem.SCHEMA.queryAllObjects(getWritableDatabase(),
                AppStructItem.ENTRY_CREATOR);
    }

    public void remove(AppStructItem object) {
        object.mId = object.id;
        AppStructItem.SCHEMA.deleteWithId(getWritableDatabase(), object.mId);
    }

    /**
     * Reads the table's CREATE statement from sqlite_master and checks it as a substring, so any
     * text containing the field counts, for example a column named check_url2. If the table is
     * missing there is no row, result stays null, and the method returns false.
     */
    private boolean isFieldExist(SQLiteDatabase db, String tableName, String field) {
        String sql = String.format("select sql from sqlite_master where type = 'table' and name = '%s'", tableName);
        Cursor c = null;
        String result = null;
        c = db.rawQuery(sql, null);
        try {
            if (c != null) {
                if (c.moveToFirst()) {
                    result = c.getString(c.getColumnIndex("sql"));
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        if (result == null || !result.contains(field)) {
            return false;
        } else {
            return true;
        }
    }

}
