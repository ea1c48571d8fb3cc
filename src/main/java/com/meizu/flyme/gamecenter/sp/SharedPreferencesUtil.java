/*
 * Keeps the game center's small local records in Android SharedPreferences: cached JSON pages,
 * activity report marks, gift and reminder ids, closed-beta bookings and codes, ad payloads,
 * coupon ids, pre-install push opt-outs and a few timestamps. Getters read the committed
 * preferences directly on the calling thread. Every writer hands its built editor to
 * applyOrCommit, which queues it for a single background HandlerThread that commits one editor per
 * message in queue order. So a value only becomes readable once that thread has committed it. A
 * getter called right after a save can still see the old value.
 */
package com.meizu.flyme.gamecenter.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meizu.cloud.account.MzAccountUtil;
import com.meizu.cloud.app.block.requestitem.AppAdStructItem;
import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.cloud.app.request.structitem.GiftItem;
import com.meizu.flyme.gamecenter.net.bean.RemindersRequestBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import org.json.JSONException;

import timber.log.Timber;

public class SharedPreferencesUtil {
    private static final String MODIFY_TIME_FILE = "dirty.cache.modifed-since";
    private static final String PAGER_TITLE_FILE = "dirty.cache.pager-title";
    /**
     * 604,800,000 ms, which still fits in an int, so the int multiplication cannot overflow before
     * widening to long.
     */
    private static final long ONE_WEEK = 7 * 24 * 60 * 60 * 1000;
    /**
     * 86,400,000 ms, used as the refresh window for the gift id list.
     */
    private static final long ONE_DAY = 24 * 60 * 60 * 1000;
    /**
     * Bound to the background looper created in the static block; it is the only place queued
     * editors are committed.
     */
    private static SharedPreferenceHandler sharedPreferenceHandler;
    /**
     * FIFO queue of editors waiting to be committed; applyOrCommit adds to the tail and the
     * handler removes from the head, one per message.
     */
    private static CopyOnWriteArrayList<SharedPreferences.Editor> sharedPreferenceEditors;

    static {
        // The thread is started before getLooper() is called, because the looper only exists once
        // the thread runs.
        HandlerThread sharedPreferencesThread = new HandlerThread("SharedPreferenceThread");
        sharedPreferencesThread.start();
        Looper sharedPreferencesThreadLooper = sharedPreferencesThread.getLooper();
        sharedPreferenceHandler = new SharedPreferenceHandler(sharedPreferencesThreadLooper);
        sharedPreferenceEditors = new CopyOnWriteArrayList<SharedPreferences.Editor>();
    }

    /**
     * Builds a preference file name from a cache key by URL-encoding it with a fixed prefix, e.g.
     * "a b/c" becomes "myApp-a+b%2Fc". The null return on the encoding exception makes callers'
     * isEmpty checks bail out.
     */
    public static String encodeFilename(String cacheKey) {
        try {
            return "myApp-" + URLEncoder.encode(cacheKey, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * 正常有效期(一周)内的缓存, 若超过有效期, 可以被脏读, 脏读的数据可以保证交互的连贯性(加载时可以先显示脏数据)
     */
    public static void saveJsonString(Context context, String key, String jsonData, int type, int pagerType) {
        // Each cache key gets its own preference file; inside it the value is stored under key +
        // type + pagerType, e.g. key "home", type 1, pagerType 2 gives "home12", which
        // getJsonString must rebuild the same way.
        if (context == null || TextUtils.isEmpty(key)) {
            return;
        }
        String fileName = encodeFilename(key);
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        SharedPreferences.Editor sharedPreferencesEditor = SharedPrefer
                .from(context)
                .open(fileName)
                .edit()
                .putString(key + type + pagerType, jsonData);
        applyOrCommit(sharedPreferencesEditor);
    }

    /**
     * Same storage as the overload above, plus the given timestamp under the same composite key
     * with "_last_modified" appended; both values travel in one editor, so they are committed
     * together.
     */
    public static void saveJsonString(Context context, String key, String jsonData, int type, int pagerType, long timeStamp) {
        if (context == null || TextUtils.isEmpty(key)) {
            return;
        }
        String fileName = encodeFilename(key);
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        SharedPreferences.Editor sharedPreferencesEditor = SharedPrefer
                .from(context)
                .open(fileName)
                .edit()
                .putString(key + type + pagerType, jsonData)
                .putLong(key + type + pagerType + "_last_modified", timeStamp);
        applyOrCommit(sharedPreferencesEditor);
    }

    /**
     * Uses one fixed file and one fixed key, so each call replaces the previous title string.
     */
    public static void savePagerTitleStr(Context context, String pagerTitleStr) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor sharedPreferencesEditor = SharedPrefer
                .from(context)
                .open(PAGER_TITLE_FILE)
                .edit()
                .putString("pager_title", pagerTitleStr);
        applyOrCommit(sharedPreferencesEditor);
    }

    /**
     * 正常有效期(一周)内的缓存, 若超过有效期, 可以被脏读, 脏读的数据可以保证交互的连贯性(加载时可以先显示脏数据)
     */
    public static void saveSensitiveJsonStr(Context context, String key, String jsonStr, long timeStamp) {
        // Writes through SharedPreferWithTimeout into the key's own file, under the bare key with
        // no type suffix, and queues the underlying editor returned by rawEditor().
        if (context == null || TextUtils.isEmpty(key)) {
            return;
        }
        String fileName = encodeFilename(key);
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        SharedPreferences.Editor sharedPreferencesEditor = SharedPreferWithTimeout
                .from(context)
                .open(fileName)
                .edit()
                .putString(key, jsonStr)
                .rawEditor();
        applyOrCommit(sharedPreferencesEditor);
    }

    /**
     * 正常有效期(一周)内的缓存, 若超过有效期, 可以被脏读, 脏读的数据可以保证交互的连贯性(加载时可以先显示脏数据)
     */
    public static String getJsonString(Context context, String key, int type, int pagerType) {
        // Returns "" for a null context, an unencodable key or a missing entry, so callers cannot
        // tell "absent" from a stored empty string.
        if (context == null) {
            return "";
        }
        String fileName = encodeFilename(key);
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        return SharedPrefer.from(context).open(fileName).read().getString(key + type + pagerType, "");
    }

    /**
     * Returns false, meaning not timed out, when the context or key is missing; otherwise asks
     * SharedPreferWithTimeout whether the bare key is older than ONE_WEEK.
     */
    public static boolean isSensitiveOutOfTime(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            return false;
        }
        String fileName = encodeFilename(key);
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        return SharedPreferWithTimeout
                .from(context)
                .open(fileName)
                .read()
                .isTimeout(key, ONE_WEEK);
    }

    /**
     * Checks the composite key key + type + pagerType against ONE_WEEK, matching the key layout
     * used by saveJsonString.
     */
    public static boolean isJsonStringOutOfTime(Context context, String key, int type, int pagerType, long timeStamp) {
        if (context == null || TextUtils.isEmpty(key)) {
            return false;
        }
        String fileName = encodeFilename(key);
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        return SharedPreferWithTimeout
                .from(context)
                .open(fileName)
                .read()
                .isTimeout(key + type + pagerType, ONE_WEEK);
    }

    /**
     * Reads through SharedPrefer from the same file and bare key that saveSensitiveJsonStr writes,
     * returning "" when absent.
     */
    public static String getSensitiveJsonStr(Context context, String key) {
        if (context == null) {
            return "";
        }
        String fileName = encodeFilename(key);
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        return SharedPrefer
                .from(context)
                .open(fileName)
                .read()
                .getString(key, "");
    }

    /**
     * Keeps a weekly window for the "activity_upload" file: the first call stamps the start time,
     * and once a week has passed everything in it, including the reported-id sets, is wiped.
     */
    public static void checkActivityReportedData(Context context) {
        if (context == null) return;
        SharedPreferences sp = context.getSharedPreferences("activity_upload", Context.MODE_ENABLE_WRITE_AHEAD_LOGGING);
        long timestamp = sp.getLong("timestamp", 0);
        long now = System.currentTimeMillis();
        // A missing timestamp reads as the default 0, so the first call only records "now" and
        // clears nothing.
        if (timestamp <= 0) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong("timestamp", now);
            applyOrCommit(editor);
        } else {
            // Example: a stamp from 8 days ago gives 691,200,000 ms, which is at least ONE_WEEK,
            // so the file is cleared and restamped.
            if (now - timestamp >= ONE_WEEK) {
                SharedPreferences.Editor editor = sp.edit();
                // The clear and the new stamp are queued as two editors; the FIFO queue commits
                // the clear first, so the fresh timestamp survives it.
                editor.clear();
                applyOrCommit(editor);
                editor = sp.edit();
                editor.putLong("timestamp", now);
                applyOrCommit(editor);
            }
        }
    }

    /**
     * True only when the id is non-empty and present in the string set stored under type; a
     * missing or empty set yields false.
     */
    public static boolean getAppReportedStatus(Context context, String type, String id) {
        if (context == null) return false;
        SharedPreferences sp = context.getSharedPreferences("activity_upload", Context.MODE_ENABLE_WRITE_AHEAD_LOGGING);
        Set<String> ids = sp.getStringSet(type, null);
        if (ids == null || ids.size() < 1 || TextUtils.isEmpty(id)) {
            return false;
        }
        if (ids.contains(id)) {
            return true;
        }
        return false;
    }

    public static void saveAppReportedStatus(Context context, String type, List<String> ids) {
        if (context == null || ids == null || ids.size() < 1) return;
        SharedPreferences sp = context.getSharedPreferences("activity_upload", Context.MODE_ENABLE_WRITE_AHEAD_LOGGING);
        // The stored set is copied before adding, because a set returned by getStringSet must not
        // be modified in place.
        Set<String> set = new HashSet<>(sp.getStringSet(type, new HashSet<String>()));
        SharedPreferences.Editor editor = sp.edit();
        for (String id : ids) {
            if (set == null) {
                set = new HashSet<>();
            }
            set.add(id);
        }
        editor.putStringSet(type, set);
        applyOrCommit(editor);
    }

    //保存礼包相关的信息
    public static void savaMyGiftIds(Context context, List<GiftItem> items, String key){
        // Replaces, rather than merges, the set stored under key with the ids of the non-null
        // items, and stamps key + "ts" with the current time in the same editor.
        if(context == null || TextUtils.isEmpty(key) || items == null ||items.size() <= 0){
            return ;
        }
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("gift_ids", Context.MODE_ENABLE_WRITE_AHEAD_LOGGING);
        SharedPreferences.Editor sped = sp.edit();
        sped.putLong(key + "ts", System.currentTimeMillis());
        Set<String> set = new HashSet<>();
        for (GiftItem item : items) {
            if (item == null) {
                continue;
            }
            set.add(String.valueOf(item.id));
        }
        sped.putStringSet(key, set);
        applyOrCommit(sped);
    }

    // 记录已经设置过提醒的小游戏id
    public static void saveOrUpdateReminderInfo(Context context, long appId, long timeMillis, int reminderType) {
        // The key is the reminder type followed directly by the app id, e.g. type 2 and app id
        // 1005 give "21005"; readers split off exactly one leading character, so the type must be
        // a single digit.
        if (context == null) return;
        String key = reminderType + "" + appId;
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("reminder_infos", Context.MODE_ENABLE_WRITE_AHEAD_LOGGING);
        SharedPreferences.Editor editor = sp.edit();
        // 每个appId只保存一次
        editor.putLong(key, timeMillis);
        applyOrCommit(editor);
    }

    // 删除记录的已经设置过提醒的小游戏id
    public static void removeReminderInfo(Context context, long appId, long timeMillis, int reminderType) {
        // Removes the entry whose key is built the same way as in saveOrUpdateReminderInfo.
        if (context == null) return;
        String key = reminderType + "" + appId;
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("reminder_infos", Context.MODE_ENABLE_WRITE_AHEAD_LOGGING);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        applyOrCommit(editor);
    }

    // 获取曾经设置过提醒的小游戏的id
    public static Set<Long> getRemindedIds(Context context) {
        // Recovers app ids by dropping the first character of each key, e.g. "21005" gives 1005;
        // two reminder types for the same app collapse into one id in the set.
        if (context == null) return null;
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("reminder_infos", Context.MODE_ENABLE_WRITE_AHEAD_LOGGING);
        Set<Long> reminderIds = new HashSet<>();
        for (String key : sp.getAll().keySet()) {
            reminderIds.add(Long.valueOf(key.substring(1)));
        }
        return reminderIds;
    }

    // 获取RemindersRequestBody
    public static JSONArray getRemindersRequestBody(Context context) {
        // Rebuilds each reminder from its key, with the first character as the type and the rest
        // as the app id, pairs it with the stored time, and converts the list with fastjson.
        if (context == null) return null;
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("reminder_infos", Context.MODE_ENABLE_WRITE_AHEAD_LOGGING);
        List<RemindersRequestBody.Reminder> reminders = new ArrayList<>();
        for (String key : sp.getAll().keySet()) {
            int reminderType = Integer.valueOf(key.substring(0, 1));
            long appId = Long.valueOf(key.substring(1));
            long listTime = sp.getLong(key, 0);
            RemindersRequestBody.Reminder body = new RemindersRequestBody.Reminder(reminderType, appId, listTime);
            reminders.add(body);
        }
        // The body is converted to a fastjson object and only its "reminders" array is returned,
        // not the wrapper.
        JSONObject object = (JSONObject) JSONObject.toJSON(new RemindersRequestBody(reminders));
        return object.getJSONArray("reminders");
    }

    public static void addMyGiftId(Context context, int giftId, String userId) {
        if (context == null || giftId <= 0) {
            return;
        }
        if (TextUtils.isEmpty(userId)) {
            // An empty user id falls back to the logged-in account's id, so gifts are filed under
            // the same key that isNeedLoadMyGifts and getMyGiftIds read.
            userId = MzAccountUtil.getMZAccountUserId(context.getApplicationContext());
        }
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("gift_ids", Context.MODE_ENABLE_WRITE_AHEAD_LOGGING);
        SharedPreferences.Editor sped = sp.edit();
        // The timestamp is set only when none exists, so adding a gift locally does not postpone
        // the daily reload decided by isNeedLoadMyGifts.
        if (sp.getLong(userId + "ts", 0) <= 0) {
            sped.putLong(userId + "ts", System.currentTimeMillis());
        }
        // Copied because the set from getStringSet must not be changed directly; the new id is
        // merged into the existing ones.
        Set<String> set = new HashSet<>(sp.getStringSet(userId, new HashSet<String>()));
        set.add(String.valueOf(giftId));
        sped.remove(userId).putStringSet(userId, set);
        applyOrCommit(sped);
    }

    public static boolean isNeedLoadMyGifts(Context context) {
        // With no logged-in user id the method returns false, so no reload is requested.
        String userId = MzAccountUtil.getMZAccountUserId(context.getApplicationContext());
        if(context != null && !TextUtils.isEmpty(userId)){
            SharedPreferences sp = context.getApplicationContext().getSharedPreferences("gift_ids", Context.MODE_ENABLE_WRITE_AHEAD_LOGGING);
            long ts = sp.getLong(userId + "ts", 0);
            // Reload is needed when no timestamp exists or it is over a day old, e.g. 25 hours
            // gives 90,000,000 ms, which is greater than ONE_DAY.
            return ts <= 0 || (System.currentTimeMillis() - ts) > ONE_DAY;
        }
        return false;
    }

    public static List<Integer> getMyGiftIds(Context context){
        // Returns null both when there is no user and when the user's set is missing or empty;
        // otherwise each stored string is parsed back to an Integer.
        String userId = MzAccountUtil.getMZAccountUserId(context.getApplicationContext());
        if(context != null && !TextUtils.isEmpty(userId)){
            SharedPreferences sp = context.getApplicationContext().getSharedPreferences("gift_ids", Context.MODE_ENABLE_WRITE_AHEAD_LOGGING);
            Set<String> set = sp.getStringSet(userId, null);
            if (set != null && set.size() > 0) {
                List<Integer> ids = new ArrayList<>();
                for (String s : set) {
                    ids.add(Integer.valueOf(s));
                }
                return ids;
            }
        }
        return null;
    }

    //保存内测预约信息
    public static void saveCloseBetaBook(Context context, String packageName, AppUpdateStructItem appUpdateStructItem) {
        // Stores a small JSON summary under "<userId>#<packageName>", with an empty user part when
        // no account is logged in, e.g. "#com.example.game", then appends that same key to the id
        // list.
        SharedPreferences sp = context.getSharedPreferences("close_beta_book", Context.MODE_ENABLE_WRITE_AHEAD_LOGGING);
        SharedPreferences.Editor sped = sp.edit();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("name", appUpdateStructItem.name);
        // code_time holds the code time when the game has a code and the download time otherwise;
        // "type" records which of the two was used.
        if (appUpdateStructItem.betagame_extend.has_code) {
            jsonObject.put("code_time", appUpdateStructItem.betagame_extend.code_time);
        } else {
            jsonObject.put("code_time", appUpdateStructItem.betagame_extend.download_time);
        }
        jsonObject.put("current_local_time", appUpdateStructItem.betagame_extend.current_local_time);
        jsonObject.put("current_server_time", appUpdateStructItem.betagame_extend.current_millis);
        jsonObject.put("type", appUpdateStructItem.betagame_extend.has_code);
        sped.putString((MzAccountUtil.getMZAccountUserId(context.getApplicationContext()) == null ? "" : MzAccountUtil.getMZAccountUserId(context.getApplicationContext())) + "#" + packageName, jsonObject.toString());
        applyOrCommit(sped);
        saveCloseBetaBookIds2(context, packageName);
    }

    /**
     * The id list is stored as "ids_size" plus "ids_index_0" to "ids_index_<size-1>"; this reads
     * the committed list, appends one composite key without checking for an existing copy, and
     * rewrites every slot.
     */
    public static void saveCloseBetaBookIds2(Context context, String pkg) {
        SharedPreferences sp = context.getSharedPreferences("close_beta_book_ids", Context.MODE_ENABLE_WRITE_AHEAD_LOGGING);
        SharedPreferences.Editor sped = sp.edit();
        List<String> packageNames = new ArrayList<>();
        for (int i = 0; i < sp.getInt("ids_size", 0); i++) {
            packageNames.add(sp.getString("ids_index_" + i, ""));
        }
        packageNames.add((MzAccountUtil.getMZAccountUserId(context.getApplicationContext()) == null ? "" : MzAccountUtil.getMZAccountUserId(context.getApplicationContext())) + "#" + pkg);
        sped.putInt("ids_size", packageNames.size());
        for (int i = 0; i < packageNames.size(); i++) {
            sped.putString("ids_index_" + i, packageNames.get(i));
        }
        applyOrCommit(sped);
    }

    /**
     * Overwrites the count and slots 0 to size-1; slots past the new size from a longer old list
     * stay in the file but are never read, e.g. 3 entries cut to 2 leave ids_index_2 behind
     * unused.
     */
    public static void saveCloseBetaBookIds2(Context context, List<String> packageNames) {
        SharedPreferences sp = context.getSharedPreferences("close_beta_book_ids", Context.MODE_ENABLE_WRITE_AHEAD_LOGGING);
        SharedPreferences.Editor sped = sp.edit();
        sped.putInt("ids_size", packageNames.size());
        for (int i = 0; i < packageNames.size(); i++) {
            sped.putString("ids_index_" + i, packageNames.get(i));
        }
        applyOrCommit(sped);
    }

    /**
     * 删除包名
     */
    public static void removeCloseBetaBookIdsById(Context context, String pkg) {
        // pkg is compared with the whole stored entry, so it must be the composite
        // "<userId>#<package>" key, not a bare package name.
        SharedPreferences sp = context.getSharedPreferences("close_beta_book_ids", Context.MODE_ENABLE_WRITE_AHEAD_LOGGING);
        SharedPreferences.Editor sped = sp.edit();
        List<String> packageNames = new ArrayList<>();
        for (int i = 0; i < sp.getInt("ids_size", 0); i++) {
            packageNames.add(sp.getString("ids_index_" + i, ""));
        }
        for (int i = 0; i < packageNames.size(); i++) {
            if (pkg.equals(packageNames.get(i))) {
                // Stepping i back after a removal rechecks the element that shifted into slot i,
                // so adjacent duplicates are all dropped, e.g. ["a","a","b"] becomes ["b"].
                packageNames.remove(i);
                i--;
            }
        }
        // The shortened list is written through the list overload, which rewrites the count and
        // the remaining slots.
        saveCloseBetaBookIds2(context, packageNames);
        applyOrCommit(sped);
    }

    public static List<String> getCloseBetaBookIds2(Context context) {
        SharedPreferences sp = context.getSharedPreferences("close_beta_book_ids", Context.MODE_ENABLE_WRITE_AHEAD_LOGGING);
        int size = sp.getInt("ids_size", 0);
        List<String> ids = new ArrayList<>();
        String accountId = "";
        // When an account is logged in, only entries prefixed with "<accountId>#" are returned, so
        // entries saved with no account ("#pkg") are left out.
        for (int i = 0; i < size; i++) {
            if (MzAccountUtil.getMZAccountUserId(context.getApplicationContext()) != null) {
                accountId = MzAccountUtil.getMZAccountUserId(context.getApplicationContext());
            }
            // When no account id is available, accountId stays "". Every entry starts with "", so
            // all stored entries are returned.
            if (sp.getString("ids_index_" + i, "").startsWith(TextUtils.isEmpty(accountId) ? "" : accountId + "#")) {
                ids.add(sp.getString("ids_index_" + i, ""));
            }
        }

        return ids;
    }

    /**
     * name is used unchanged as the preference key, so it must be the full composite key written
     * by saveCloseBetaBook.
     */
    public static org.json.JSONObject getCloseBetaBook(Context context, String name) {
        SharedPreferences sp = context.getSharedPreferences("close_beta_book", Context.MODE_ENABLE_WRITE_AHEAD_LOGGING);
        String accountId = "";

        if (MzAccountUtil.getMZAccountUserId(context.getApplicationContext()) != null) {
            accountId = MzAccountUtil.getMZAccountUserId(context.getApplicationContext());
        }
        // Returns null for a missing entry and, via the catch, for text that org.json cannot
        // parse.
        String jsonStr = sp.getString(name, "");
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        try {
            return new org.json.JSONObject(jsonStr);
        } catch (JSONException e) {
            Timber.w(e);
            return null;
        }
    }

    //保存内测码包名和内测码
    public static void saveCloseBetaCodeBook(Context context, String pkg, String code) {
        // Keyed as "<userId>#<pkg>" like the booking data, so each account keeps its own codes.
        SharedPreferences sp = context.getSharedPreferences("close_beta_code_book", Context.MODE_ENABLE_WRITE_AHEAD_LOGGING);
        SharedPreferences.Editor sped = sp.edit();
        sped.putString((MzAccountUtil.getMZAccountUserId(context.getApplicationContext()) == null ? "" : MzAccountUtil.getMZAccountUserId(context.getApplicationContext())) + "#" + pkg, code);
        applyOrCommit(sped);
    }

    public static String getCloseBetaCodeBook(Context context, String pkg) {
        SharedPreferences sp = context.getSharedPreferences("close_beta_code_book", Context.MODE_ENABLE_WRITE_AHEAD_LOGGING);
        // Rebuilds the same composite key as saveCloseBetaCodeBook and returns "" when no code is
        // stored.
        return sp.getString((MzAccountUtil.getMZAccountUserId(context.getApplicationContext()) == null ? "" : MzAccountUtil.getMZAccountUserId(context.getApplicationContext())) + "#" + pkg, "");
    }

    //保存白名单标记
    public static void saveTagToWhiteList(Context context) {
        // Sets a single boolean flag; no method in this class resets it, and isTagInWhiteList
        // reads it with a default of false.
        SharedPreferences sp = context.getSharedPreferences("close_beta_to_white_list", Context.MODE_ENABLE_WRITE_AHEAD_LOGGING);
        SharedPreferences.Editor sped = sp.edit();
        sped.putBoolean("tag", true);
        applyOrCommit(sped);
    }

    public static boolean isTagInWhiteList(Context context) {
        return context.getSharedPreferences("close_beta_to_white_list", Context.MODE_ENABLE_WRITE_AHEAD_LOGGING).getBoolean("tag", false);
    }

    // 保存广告
    public static void saveAdData(Context context, int id, String adData) {
        // Each ad is stored under "ad_data_<id>", so saving the same id again replaces it.
        SharedPreferences sp = context.getSharedPreferences("ad_data", Context.MODE_ENABLE_WRITE_AHEAD_LOGGING);
        SharedPreferences.Editor sped = sp.edit();
        sped.putString("ad_data_" + id, adData);
        applyOrCommit(sped);
    }

    // 根据ID删除广告
    public static void delAdDataById(Context context, int id) {
        // Removes only the one key built from the id; clearAdData wipes the whole file instead.
        SharedPreferences sp = context.getSharedPreferences("ad_data", Context.MODE_ENABLE_WRITE_AHEAD_LOGGING);
        SharedPreferences.Editor sped = sp.edit();
        sped.remove("ad_data_" + id);
        applyOrCommit(sped);
    }

    // 删除所有广告
    public static void clearAdData(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ad_data", Context.MODE_ENABLE_WRITE_AHEAD_LOGGING);
        SharedPreferences.Editor sped = sp.edit();
        sped.clear();
        applyOrCommit(sped);
    }

    // 获取广告集合
    public static Map<String, String> getAdData(Context context) {
        // The unchecked cast holds while the file only contains values written by saveAdData,
        // which are all strings; the map from getAll must not be modified.
        SharedPreferences sp = context.getSharedPreferences("ad_data", Context.MODE_ENABLE_WRITE_AHEAD_LOGGING);
        return (Map<String, String>) sp.getAll();
    }

    /**
     * Java对象序列化成字符串
     */
    public static String serialize(AppAdStructItem appAdStructItem) {
        // Writes the object with Java serialization, turns the bytes into a string with ISO-8859-1
        // so that each byte maps to exactly one character, then URL-encodes the result so it can
        // be stored as plain text.
        String serStr = "";
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = null;
        try {
            objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(appAdStructItem);
            serStr = byteArrayOutputStream.toString("ISO-8859-1");
            serStr = URLEncoder.encode(serStr, "UTF-8");
        } catch (IOException e) {
            Timber.w(e);
        }  finally {
            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                } catch (IOException e) {
                    Timber.w(e);
                }
            }
            try {
                byteArrayOutputStream.close();
            } catch (IOException e) {
                Timber.w(e);
            }
        }

        Timber.d("serialize str =" + serStr);
        return serStr;
    }

    /**
     * Java对象的反序列化
     */
    public static AppAdStructItem deSerialization(String jsonData) {
        // Reverses serialize step by step: URL-decode, back to bytes with the same ISO-8859-1
        // mapping, then readObject.
        AppAdStructItem appAdStructItem = null;
        ByteArrayInputStream byteArrayInputStream = null;
        ObjectInputStream objectInputStream = null;
        try {
            String decodedStr = URLDecoder.decode(jsonData, "UTF-8");
            byteArrayInputStream = new ByteArrayInputStream(decodedStr.getBytes("ISO-8859-1"));
            objectInputStream = new ObjectInputStream(
                    byteArrayInputStream);
            appAdStructItem = (AppAdStructItem) objectInputStream.readObject();
        } catch (UnsupportedEncodingException e) {
            Timber.w(e);
        } catch (IOException e) {
            Timber.w(e);
        } catch (Exception e) {
            Timber.w(e);
        } finally {
            if (objectInputStream != null) {
                try {
                    objectInputStream.close();
                } catch (IOException e) {
                    Timber.w(e);
                }
            }
            if (byteArrayInputStream != null) {
                try {
                    byteArrayInputStream.close();
                } catch (IOException e) {
                    Timber.w(e);
                }
            }
        }

        return appAdStructItem;
    }

    /**
     * 传入优惠券id,用于存储需要提醒的优惠券数据
     * 如果是第一次存储数据,则直接存入sp,返回优惠券数量
     * 如果不是第一次,则从传入的List中去掉已存储过的id,
     * 再把剩下的id存进sp里面,返回剩下的数量
     * 传入为空时返回-1
     */
    public static int getExpiringCouponIdsCount(Context context, List<Integer> idList) {
        // Returns -1 for null or empty input. Otherwise it drops the ids already stored from the
        // caller's list, saves the rest, and returns how many remain.
        if (idList == null || (idList != null && idList.isEmpty())) {
            return -1;
        } else {
            SharedPreferences sp = context.getSharedPreferences("expiring_coupon_ids",
                    Context.MODE_ENABLE_WRITE_AHEAD_LOGGING);
            Map<String,?> maps = sp.getAll();
            // Nothing stored yet, so every given id is new and all of them are saved.
            if(maps.isEmpty()){
                saveExpiringCouponIds(context,idList);
                return idList.size();
            }else{
                Set<String> keySet = maps.keySet();
                List<String> keyList = new ArrayList<>(keySet);
                List<Integer> intList = new ArrayList<>();
                for (String key:keyList
                     ) {
                    // Only keys made of digits are turned back into ids; other keys are skipped.
                    if(isNumeric(key)){
                        intList.add(Integer.parseInt(key));
                    }
                }
                // This changes the caller's list in place. Example: stored {5, 7} and input [5, 6,
                // 7] leave [6]; 6 is saved and 1 is returned.
                idList.removeAll(intList);
                saveExpiringCouponIds(context,idList);
                return idList.size();
            }

        }
    }

    /**
     * Each id becomes a key with an empty value; only key presence matters to
     * getExpiringCouponIdsCount.
     */
    private static void saveExpiringCouponIds(Context context, List<Integer> idList) {
        if(idList == null || (idList != null && idList.isEmpty())){
            return;
        } else{
            SharedPreferences sp = context.getSharedPreferences("expiring_coupon_ids",
                    Context.MODE_ENABLE_WRITE_AHEAD_LOGGING);
            SharedPreferences.Editor sped = sp.edit();
            for (int i = 0; i < idList.size(); i++) {
                sped.putString(idList.get(i)+"","");
            }
            applyOrCommit(sped);
        }
    }

    /**
     * 存储不需要预装推送的包id
     */
    public static void saveNoNeedPreInstallPushId(Context context,String pkg_id){
        // The stored value 1 is never read; needPreInstallPush only checks whether the key exists.
        SharedPreferences sp = context.getSharedPreferences("no_need_to_push_pre_pkg_ids",Context.MODE_ENABLE_WRITE_AHEAD_LOGGING);
        SharedPreferences.Editor sped = sp.edit();
        sped.putInt(pkg_id,1);
        applyOrCommit(sped);
    }

    /**
     * Integer ids become string keys, so needPreInstallPush("42") matches an id 42 saved here.
     */
    public static void saveNoNeedPreInstallPushIds(Context context,List<Integer>pkgIds){
        if(pkgIds.isEmpty()){
            return;
        }else{
            SharedPreferences sp = context.getSharedPreferences("no_need_to_push_pre_pkg_ids",Context.MODE_ENABLE_WRITE_AHEAD_LOGGING);
            SharedPreferences.Editor sped = sp.edit();
            for (Integer pkgId : pkgIds) {
                sped.putInt(pkgId+"",1);
            }
            applyOrCommit(sped);
        }
    }

    public static void saveAppPlayTimeLastReportEndTime(Context context, long endTime) {
        SharedPreferences sp = context.getSharedPreferences("app_play_time", Context.MODE_PRIVATE);
        SharedPreferences.Editor sped = sp.edit();
        sped.putLong("last_report_endtime", endTime);
        applyOrCommit(sped);
    }

    /**
     * Returns 0 when no end time has been saved yet.
     */
    public static long getAppPlayTimeLastReportEndTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences("app_play_time", Context.MODE_PRIVATE);
        return sp.getLong("last_report_endtime", 0);
    }

    public static boolean needPreInstallPush(Context context,String pkg_id){
        SharedPreferences sp = context.getSharedPreferences("no_need_to_push_pre_pkg_ids",Context.MODE_ENABLE_WRITE_AHEAD_LOGGING);
        // True unless the id was stored by one of the two saveNoNeedPreInstallPush methods.
        return !sp.contains(pkg_id);
    }

    /**
     * 判断是不是数字
     */
    private static boolean isNumeric(String str){
        // The pattern also matches the empty string, since "*" allows zero digits.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * Despite the name, the editor is always handed to the background thread and committed there,
     * so the caller never blocks on disk. A null editor is ignored.
     */
    public static void applyOrCommit(SharedPreferences.Editor editor) {
        if (editor == null) {
            return;
        }
        // The editor is added before the message is sent, so the queue is never empty when the
        // handler runs for that message.
        sharedPreferenceEditors.add(editor);
        sharedPreferenceHandler.sendEmptyMessage(0);
    }


    private static class SharedPreferenceHandler extends Handler {
        SharedPreferenceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // One message removes one editor from the head. Because a single looper thread handles
            // messages in order, editors are committed in the order they were queued.
            SharedPreferences.Editor editor = sharedPreferenceEditors.remove(0);
            if (editor != null) {
                editor.commit();
            }
        }
    }

    public static void setRequestAgreementTimestamp(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stored as whole seconds in an int, unlike the guider timestamp, which keeps seconds in a
        // long.
        editor.putInt("request_agreement_timestamp_840", (int) (System.currentTimeMillis() / 1000));
        applyOrCommit(editor);
    }

    public static int getRequestAgreementTimestamp(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("request_agreement_timestamp_840", 0);
    }

    public static void clearOldVersionRequestAgreementTimestamp(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Writes 0 rather than removing the key; the getter's default is also 0, so a cleared
        // value and a missing one read the same.
        editor.putInt("request_agreement_timestamp", 0);
        applyOrCommit(editor);
    }

    public static int getOldVersionRequestAgreementTimestamp(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("request_agreement_timestamp", 0);
    }

    public static void setRequestGuiderTimestamp(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Whole seconds since the epoch, read back by getRequestGuiderTimestamp with 0 meaning
        // never set.
        editor.putLong("request_guider_timestamp", System.currentTimeMillis() / 1000);
        applyOrCommit(editor);
    }

    public static long getRequestGuiderTimestamp(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        return sharedPreferences.getLong("request_guider_timestamp", 0);
    }
}
