/*
 * Reads the most recently updated game entries from a history content provider and turns each row
 * into a HistoryRecord. The provider URI is picked from HistoryUris by the manager's core type.
 * Rows are filtered to type "game" and ordered newest first, and at most ten are returned. A null
 * cursor yields an empty list.
 */
package com.meizu.flyme.quickcardsdk.utils.history;

import android.content.ContentResolver;
import android.database.Cursor;
import android.util.Log;

import com.meizu.flyme.quickcardsdk.QuickCardManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询最近使用的游戏记录，最多10条
 */
public class HistoryQuery {

    /**
     * 在用户使用历史中查找游戏
     */
    public static List<HistoryRecords.HistoryRecord> queryRecentGames() {
        ContentResolver contentResolver = QuickCardManager.getInstance().getContext().getContentResolver();
        // getCoreType() is used as an index into historyUris, so it must be 0 or 1. The LIMIT 10
        // is placed in the sort-order string, which relies on the provider appending that string
        // to its SQL ORDER BY clause.
        Cursor queryCursor = contentResolver.query(HistoryUris.Authorities.historyUris[QuickCardManager.getInstance().getCoreType()], null, "type=?",
                new String[]{"game"},
                "updateTime DESC LIMIT 10");
        List<HistoryRecords.HistoryRecord> records = new ArrayList<>();
        if (queryCursor != null) {
            while (queryCursor.moveToNext()) {
                String packageName = queryCursor.getString(queryCursor.getColumnIndex("packageName"));
                long updateTime = queryCursor.getLong(queryCursor.getColumnIndex("updateTime"));
                String type = queryCursor.getString(queryCursor.getColumnIndex("type"));
                //构建历史记录
                HistoryRecords.HistoryRecord record = new HistoryRecords.HistoryRecord();
                record.setPackageName(type);
                record.setType(packageName);
                record.setUpdateTime(updateTime);

                records.add(record);

                Log.e("QuickCardManager", " name = " + packageName + ", updateTime=" + updateTime + ", appType=" + type);
            }
            queryCursor.close();
        } else {
            Log.e("QuickCardManager", "cursor==null" + HistoryUris.Authorities.historyUris[QuickCardManager.getInstance().getCoreType()]);
        }
        return records;
    }
}
