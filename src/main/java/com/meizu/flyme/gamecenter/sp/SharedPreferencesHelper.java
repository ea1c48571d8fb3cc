/*
 * Static helpers that keep three kinds of app data in SharedPreferences files: a JSON array of
 * app-check parameters merged by package name, named long timestamps, and per-file maps from
 * package name to an ignored version code. Each helper opens its file in private mode on every
 * call instead of holding it, so the files are the only shared state, and every write is finished
 * through applyOrCommit. Writers that read, merge and save are static synchronized, so two such
 * calls on the same nested class do not interleave.
 */
package com.meizu.flyme.gamecenter.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 存储辅助类
 *
 */
public class SharedPreferencesHelper {
    public static final String TAG="SharedPreferencesHelper";

    /**
     * 存储检查更新的应用数据
     */
    public static class LastCheckAppsParam {
        private static final String UPDATE_APPS_INFO = "update_apps_info";

        private static final String LAST_CHECK_APP_INFO = "last_check_app";

        /**
         * 获取上次检查应用的参数
         * @param context
         * @return
         */
        public static JSONArray getLastCheckAppParam(Context context) {
            SharedPreferences sharedPreferences =
                    context.getSharedPreferences(UPDATE_APPS_INFO,
                            Context.MODE_PRIVATE);
            // A missing key falls back to "[]", so callers get an empty array rather than null
            // when nothing has been saved.
            return JSON.parseArray(
                    sharedPreferences.getString(LAST_CHECK_APP_INFO, "[]"));
        }

        /**
         * 保存本次用来检查应用的参数 更新功能
         * @param context
         * @param appParam 需要被存储的参数
         */
        public static synchronized void saveCheckedAppParam(Context context,
                                                            String appParam) {
            SharedPreferences sharedPreferences =
                    context.getSharedPreferences(UPDATE_APPS_INFO,
                            Context.MODE_PRIVATE);
            // Clearing first drops every other key in update_apps_info, so after this call the
            // file holds only the new string; the clear and the put go through applyOrCommit as
            // two separate edits.
            applyOrCommit(sharedPreferences.edit().clear());
            applyOrCommit(sharedPreferences.edit().putString(LAST_CHECK_APP_INFO, appParam));
        }

        /**
         * 本次更新参数存在于上次的参数中，就更新
         * 否则追加
         * @param context
         * @param paramArray
         */
        public static synchronized void appendCheckedAppParam(Context context,
                                                              JSONArray paramArray) {
            // New entries are merged by package_name: a matching stored entry is replaced in
            // place, otherwise the new entry is appended, so stored [A1, B1] with new [B2, C1]
            // becomes [A1, B2, C1]. Entries appended earlier in this loop are searched too, so a
            // later entry for the same package replaces them.
            JSONArray lastCheckParams = getLastCheckAppParam(context);
            if (lastCheckParams.size() > 0) {
                for (int i = 0; i < paramArray.size(); i++) {
                    JSONObject jsonObject = paramArray.getJSONObject(i);
                    boolean append = true;
                    for (int j = 0; j < lastCheckParams.size(); j++) {
                        JSONObject lastCheckObject = lastCheckParams.getJSONObject(j);
                        // Null entries on either side never match, so a null new entry is
                        // appended.
                        if (jsonObject != null && lastCheckObject != null
                                && jsonObject.get("package_name").equals(lastCheckObject.get("package_name"))) {
                            lastCheckParams.set(j, jsonObject);
                            append = false;
                            break;
                        }
                    }
                    if (append) {
                        lastCheckParams.add(jsonObject);
                    }
                }
            } else {
                // When nothing is stored, all new entries are added as they stand, without
                // matching them against each other.
                lastCheckParams.addAll(paramArray);
            }
            // Saving goes through saveCheckedAppParam, which clears the file first, and the class
            // lock held across read and save keeps another synchronized append or save from
            // running between them.
            saveCheckedAppParam(context, lastCheckParams.toJSONString());
        }
    }


    /**
     * 保存时间戳辅助类
     *
     */
    public static class TimeStamp {
        /**
         * Name of the preferences file holding every timestamp; the other constants are keys
         * inside it.
         */
        public static final String TIMESTAMP_MARK = "timestamp";
        public static final String MANUAL_CHECK_UPDATE_TIME =  "last_check_update_time";
        public static final String LAST_LAUNCH_TIME = "last_launch_time";
        public static final String ANY_CHECK_UPDATE_TIME = "last_check_update_time_any";
        public static final String LAST_CLEAN_TIME = "last_clean_time";

        /**
         * 存储时间戳
         *
         * @param context
         * @param timeStampMark 标记（重点是在程序中对整个时间戳的唯一标识）
         * @param timeStamp     时间戳
         */
        public static void saveTimeStamp(Context context, String timeStampMark, long timeStamp) {
            applyOrCommit(context.getSharedPreferences(TIMESTAMP_MARK,
                    Context.MODE_PRIVATE).edit().putLong(timeStampMark, timeStamp));
        }

        /**
         * 获得存储的时间戳值
         *
         * @param context
         * @param timeStampMark 存储的时候使用的标记
         * @return
         */
        public static long getTimeStamp(Context context, String timeStampMark) {
            SharedPreferences sp = context.getSharedPreferences(TIMESTAMP_MARK,
                    Context.MODE_PRIVATE);
            // An absent key reads as 0, so 0 stands for both never saved and saved as zero.
            return sp.getLong(timeStampMark, 0L);
        }

        /**
         * 删除时间戳
         *
         * @param context
         */
        public static void removeTimeStamp(Context context, String timeStampMark) {
            // The write is skipped when the stored value is 0, which covers a missing key; a key
            // explicitly saved as 0 is therefore left in place.
            if (getTimeStamp(context, timeStampMark) == 0L) {
                return;
            } else {
                applyOrCommit(context.getSharedPreferences(TIMESTAMP_MARK,
                        Context.MODE_PRIVATE).edit().remove(timeStampMark));
            }
        }
    }


    /**
     * 忽略更新应用
     */
    public static class IgnoreUpdateApps {

        public static final String IGNORE_NOTIFY_APPS = "ignore_notify_apps";
        public static final String IGNORE_UPDTAE_APPS = "ignore_update_apps";

        public static final String IGNORE_UPDATE_PKG = "pkg";
        public static final String IGNORE_UPDATE_VER = "ver";

        /**
         * The caller chooses the file name, so each file, such as the ones named by
         * IGNORE_NOTIFY_APPS or IGNORE_UPDTAE_APPS, keeps its own list.
         */
        public static List<Pair<String, Integer>> getIgnoreApps(Context context, String fileName) {
            return getIgnoredUpdateAppList(context, fileName);
        }

        public static int getAppVersionCode(Context context, String packageName, String fileName) {
            return getIgnoredAppVersionCode(context, fileName, packageName);
        }

        public static synchronized void saveUpdateApps(Context context, JSONArray apps, String fileName) {
            saveIgnoredUpdateApps(context, fileName, apps);
        }

        /**
         * A single package and version are wrapped in the same pkg/ver JSON shape that
         * saveIgnoredUpdateApps reads, so one app goes through the batch path.
         */
        public static synchronized void saveUpdateApp(Context context, String pkgName, int versionCode, String fileName) {
            JSONArray array = new JSONArray();
            JSONObject object = new JSONObject();
            object.put(IGNORE_UPDATE_PKG, pkgName);
            object.put(IGNORE_UPDATE_VER, versionCode);
            array.add(object);
            saveUpdateApps(context, array, fileName);
        }

        public static synchronized void removeIgnoreMark(Context context, String packageName, String fileName) {
            removeIgnoreAppMark(context, fileName, packageName);
        }

        public static boolean isExistAppMark(Context context, String packageName, String fileName) {
            return isExistMark(context, fileName, packageName);
        }

        /**
         * 获得所有忽略更新的应用
         *
         * @param context
         * @return
         */
        private static List<Pair<String, Integer>> getIgnoredUpdateAppList(Context context, String fileName) {
            SharedPreferences sp = context.getSharedPreferences(fileName,
                    Context.MODE_PRIVATE);
            // Every value in the file is cast to Integer, so the file must hold only int values as
            // saveIgnoredUpdateApps writes them; the list follows the iteration order of the map
            // from getAll.
            List<Pair<String, Integer>> results = null;

            if (null != sp) {
                Set<? extends Map.Entry<String, ?>> set = sp.getAll().entrySet();
                Iterator<? extends Map.Entry<String, ?>> iterator = set.iterator();
                results = new ArrayList<Pair<String, Integer>>(set.size());

                while (iterator.hasNext()) {
                    Map.Entry<String, ?> entry = iterator.next();
                    results.add(Pair.create(entry.getKey(), (Integer) entry.getValue()));
                }
            }

            return results;
        }

        /**
         * 获得指定应用的忽略更新时的版本号
         *
         * @param context
         * @param packageName 应用包名
         * @return 存在则返回版本，否则返回-1
         */
        private static int getIgnoredAppVersionCode(Context context, String fileName, String packageName) {
            // Returns -1 for a null or empty package name or a package not in the file.
            int result = -1;

            if (null != packageName && packageName.length() > 0) {
                if (isExistMark(context, fileName, packageName)) {
                    SharedPreferences sp = context.getSharedPreferences(fileName,
                            Context.MODE_PRIVATE);

                    if (null != sp) {
                        result = sp.getInt(packageName, -1);
                    }
                }
            }

            return result;
        }

        /**
         * 判断是否该应用已被标记
         *
         * @param context
         * @param fileName
         * @param packageName 应用包名
         * @return true表示已标记
         */
        private static boolean isExistMark(Context context,
                                           String fileName, String packageName) {
            boolean result = false;

            if (null != packageName && packageName.length() > 0) {
                SharedPreferences sp = context.getSharedPreferences(fileName,
                        Context.MODE_PRIVATE);

                if (null != sp) {
                    // A package counts as marked whenever its key exists, whatever version is
                    // stored under it.
                    result = sp.contains(packageName);
                }
            }

            return result;
        }


        /**
         * 存储需要忽略的应用
         *
         * @param apps 每项为版本号码+应用包名
         */
        private static synchronized void saveIgnoredUpdateApps(Context context,
                                                               String fileName, JSONArray apps) {
            if (null != apps) {
                SharedPreferences sp = context.getSharedPreferences(fileName,
                        Context.MODE_PRIVATE);

                if (null != sp) {
                    SharedPreferences.Editor sharedPreferencesEditor = sp.edit();

                    // All entries are staged on one editor and written by a single applyOrCommit
                    // at the end. Entries whose package is blank after trimming, or that lack ver,
                    // are skipped, and a repeated package keeps the last version in the array;
                    // {pkg:" com.a ", ver:5} stores com.a → 5.
                    for (int i = 0; i < apps.size(); ++i) {
                        JSONObject jsonObject = (JSONObject) (apps.get(i));

                        String packageName = jsonObject.getString(IGNORE_UPDATE_PKG).trim();
                        Integer versionCode = jsonObject.getInteger(IGNORE_UPDATE_VER);
                        if (!TextUtils.isEmpty(packageName) && versionCode != null) {
                            sharedPreferencesEditor.putInt(packageName, versionCode);
                        }
                    }

                    applyOrCommit(sharedPreferencesEditor);
                }
            }
        }

        /**
         * 移除忽略更新的应用纪录
         *
         * @param context
         * @param packageName 应用包名
         */
        private static synchronized void removeIgnoreAppMark(Context context,
                                                             String fileName, String packageName) {
            SharedPreferences sp = context.getSharedPreferences(fileName,
                    Context.MODE_PRIVATE);

            // Writes only when the package is present, so removing an unknown package leaves the
            // file untouched.
            if (null != sp && sp.contains(packageName)) {
                SharedPreferences.Editor sharedPreferencesEditor = sp.edit();
                sharedPreferencesEditor.remove(packageName);
                applyOrCommit(sharedPreferencesEditor);
            }
        }
    }

    /**
     * Every editor in this class is finished here, by handing it to
     * SharedPreferencesUtil.applyOrCommit.
     */
    private static void applyOrCommit(SharedPreferences.Editor editor) {
        SharedPreferencesUtil.applyOrCommit(editor);
    }

}
