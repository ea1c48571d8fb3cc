package com.meizu.cloud.app.core;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.meizu.cloud.app.event.AppUpdateDBChangeEvent;
import com.meizu.cloud.app.request.model.GameEntryInfo;
import com.meizu.cloud.app.request.model.ServerUpdateAppInfo;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.flyme.rx.Bus;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * What the server said of each installed app (its latest version, one row a package) and the
 * record of the updates done.
 */
public class UpdateCheckerDbHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "update_checker.db";
    public static final int DATABASE_VERSION = 1;
    private static final String TABLE_UPDATE = "update_info";
    private static final String TABLE_FINISH = "update_finish";

    private static volatile UpdateCheckerDbHelper sInstance;
    private final Gson mGson = new Gson();

    private UpdateCheckerDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static UpdateCheckerDbHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (UpdateCheckerDbHelper.class) {
                if (sInstance == null) {
                    sInstance = new UpdateCheckerDbHelper(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_UPDATE
                + " (package_name TEXT PRIMARY KEY, app_id INTEGER, version_code INTEGER, content TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_FINISH
                + " (package_name TEXT, version_code INTEGER, complete_time INTEGER, content TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_UPDATE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FINISH);
        onCreate(db);
    }

    public synchronized void saveUpdateInfo(ServerUpdateAppInfo info) {
        if (info == null || info.package_name == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("package_name", info.package_name);
        values.put("app_id", info.id);
        values.put("version_code", info.version_code);
        values.put("content", mGson.toJson(info));
        getWritableDatabase().insertWithOnConflict(TABLE_UPDATE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        postChange(info.id, 0);
    }

    public synchronized void removeUpdateInfo(String packageName) {
        getWritableDatabase().delete(TABLE_UPDATE, "package_name=?", new String[]{packageName});
        postChange(-1, 1);
    }

    public synchronized void removeUpdateInfo(int appId) {
        getWritableDatabase().delete(TABLE_UPDATE, "app_id=?", new String[]{String.valueOf(appId)});
        postChange(appId, -1);
    }

    public synchronized void saveUpdateFinishRecord(AppStructItem item, long completeTime) {
        if (item == null) {
            return;
        }
        insertFinishRecord(item.package_name, item.version_code, completeTime, item);
    }

    public synchronized void saveUpdateFinishRecord(ServerUpdateAppInfo info, long completeTime) {
        if (info == null) {
            return;
        }
        insertFinishRecord(info.package_name, info.version_code, completeTime, info);
    }

    private void insertFinishRecord(String packageName, int versionCode, long completeTime, Object content) {
        ContentValues values = new ContentValues();
        values.put("package_name", packageName);
        values.put("version_code", versionCode);
        values.put("complete_time", completeTime);
        values.put("content", mGson.toJson(content));
        getWritableDatabase().insert(TABLE_FINISH, null, values);
    }

    public synchronized ServerUpdateAppInfo getExistUpdateInfo(Context context, String packageName) {
        List<ServerUpdateAppInfo> list = query("package_name=?", new String[]{packageName});
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The stored apps that are still installed.
     */
    public synchronized List<ServerUpdateAppInfo> getAllUpdateInfo(Context context) {
        List<ServerUpdateAppInfo> result = new ArrayList<>();
        for (ServerUpdateAppInfo info : query(null, null)) {
            if (PackageManagerHelper.queryPackageInfoByPackageName(context, info.package_name) != null) {
                result.add(info);
            }
        }
        return result;
    }

    /**
     * The stored apps whose server version is newer than the one installed.
     */
    public synchronized List<ServerUpdateAppInfo<GameEntryInfo>> getAllowUpdateInfo(Context context) {
        List<ServerUpdateAppInfo<GameEntryInfo>> result = new ArrayList<>();
        for (ServerUpdateAppInfo info : query(null, null)) {
            PackageInfo installed = PackageManagerHelper.queryPackageInfoByPackageName(context, info.package_name);
            if (installed != null && info.version_code > installed.versionCode) {
                result.add(info);
            }
        }
        return result;
    }

    private List<ServerUpdateAppInfo> query(String selection, String[] args) {
        List<ServerUpdateAppInfo> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE_UPDATE, new String[]{"content"}, selection, args,
                null, null, null);
        try {
            while (cursor.moveToNext()) {
                try {
                    ServerUpdateAppInfo info = mGson.fromJson(cursor.getString(0), ServerUpdateAppInfo.class);
                    if (info != null) {
                        list.add(info);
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

    private void postChange(int id, int operationType) {
        AppUpdateDBChangeEvent event = new AppUpdateDBChangeEvent();
        event.id = id;
        event.operationType = operationType;
        Bus.get().post(event);
    }
}
