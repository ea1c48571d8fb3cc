/*
 * Stores subscription push items in a private SharedPreferences file, writing each item's id,
 * name, time and url under four keys derived from its id, listing the stored ids and deleting an
 * item's keys. The preferences handle and editor are static, so every instance works on the same
 * file and on the editor of the most recently constructed instance; writes are saved through
 * SharedPreferencesUtil.applyOrCommit.
 */
package com.meizu.cloud.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.meizu.flyme.gamecenter.sp.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SubscribeSharedPreferencesUtil {
    private static SharedPreferences settings;
    private static SharedPreferences.Editor editor;
    private static final String PREFS_NAME = "com.meizu.gamecenter.subscribePrefs";
    private static final String KEY_ID = "key_id";
    private static final String KEY_NAME = "key_name";
    private static final String KEY_TIME = "key_time";
    private static final String KEY_URL = "key_url";
    public static final String KEY_PREFIX = "com.meizu.gamecenter.subscribe_key_";

    public SubscribeSharedPreferencesUtil(Context context) {
        if (settings == null) {
            settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        // A fresh editor is taken on every construction, replacing the one earlier instances were
        // using.
        editor = settings.edit();
    }

    public synchronized void saveSubscribePushItem(SubscribePushItem item) {
        if (item == null) {
            return;
        }
        int id = item.id;
        // For id 42 the id field is stored under com.meizu.gamecenter.subscribe_key_42_key_id; the
        // other fields differ only in the suffix.
        editor.putInt(getFieldKey(id, KEY_ID), item.id);
        editor.putString(getFieldKey(id, KEY_NAME), item.name);
        editor.putString(getFieldKey(id, KEY_TIME), item.time);
        editor.putString(getFieldKey(id, KEY_URL), item.url);
        SharedPreferencesUtil.applyOrCommit(editor);
    }


    public synchronized List<Integer> getAllSubscribeIds() {
        Map<String, ?> map = settings.getAll();
        List<Integer> list = new ArrayList<>();
        for (Map.Entry entry : map.entrySet()) {
            // Picks out the id entries by key substring; their values were written with putInt, so
            // the Integer cast holds for them.
            if (((String) entry.getKey()).contains(KEY_ID)) {
                list.add((Integer) entry.getValue());
            }
        }
        return list;
    }


    public synchronized void deleteSubscribePushItemById(int id) {
        editor.remove(getFieldKey(id, KEY_ID));
        editor.remove(getFieldKey(id, KEY_NAME));
        editor.remove(getFieldKey(id, KEY_TIME));
        editor.remove(getFieldKey(id, KEY_URL));
        SharedPreferencesUtil.applyOrCommit(editor);
    }

    private String getFieldKey(int key, String fieldName) {
        return KEY_PREFIX + key + "_" + fieldName;
    }

    public static class SubscribePushItem {
        public int id;
        public String name;
        public String time;
        public String url;

        public SubscribePushItem(int id, String name, String time, String url) {
            this.id = id;
            this.name = name;
            this.time = time;
            this.url = url;
        }

        public SubscribePushItem(int id) {
            this.id = id;
        }
    }
}
