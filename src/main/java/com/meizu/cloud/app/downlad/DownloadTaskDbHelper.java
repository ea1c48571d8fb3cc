package com.meizu.cloud.app.downlad;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Saved download tasks, one row a package, each task kept as the JSON that DownloadWrapper writes,
 * so that the tasks can be restored after a restart.
 */
public class DownloadTaskDbHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "download_task.db";
    public static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "download_task";
    private static final String COLUMN_PACKAGE_NAME = "package_name";
    private static final String COLUMN_APP_ID = "app_id";
    private static final String COLUMN_CONTENT = "content";

    private static volatile DownloadTaskDbHelper sInstance;
    private final Gson mGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    private DownloadTaskDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static DownloadTaskDbHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DownloadTaskDbHelper.class) {
                if (sInstance == null) {
                    sInstance = new DownloadTaskDbHelper(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + COLUMN_PACKAGE_NAME
                + " TEXT PRIMARY KEY, " + COLUMN_APP_ID + " INTEGER, " + COLUMN_CONTENT + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    public synchronized void addOrUpdate(String packageName, String content, int appId) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_PACKAGE_NAME, packageName);
        values.put(COLUMN_APP_ID, appId);
        values.put(COLUMN_CONTENT, content);
        getWritableDatabase().insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void remove(String packageName) {
        getWritableDatabase().delete(TABLE_NAME, COLUMN_PACKAGE_NAME + "=?", new String[]{packageName});
    }

    /**
     * Rows that no longer parse are left out.
     */
    public synchronized <T> List<T> getAll(Class<T> clazz) {
        List<T> list = new ArrayList<T>();
        Cursor cursor = getReadableDatabase().query(TABLE_NAME, new String[]{COLUMN_CONTENT},
                null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                try {
                    T t = mGson.fromJson(cursor.getString(0), clazz);
                    if (t != null) {
                        list.add(t);
                    }
                } catch (Exception e) {
                    Timber.w(e);
                }
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
