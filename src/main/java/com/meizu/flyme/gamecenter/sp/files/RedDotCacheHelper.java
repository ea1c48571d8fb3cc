/*
 * Records, per page type, a red-dot end time in the SharedPreferences file
 * "cache.hasShown.red_dot", then checks later page lists against it. write() stores one page's end
 * time. update() keeps an entry only while the incoming page still has red_dot set with the same
 * end time, collecting those types in result. It deletes every other stored type it meets, and
 * ignores types not yet stored.
 */
package com.meizu.flyme.gamecenter.sp.files;

import android.content.Context;
import android.content.SharedPreferences;

import com.meizu.cloud.app.request.model.PageInfo;
import com.meizu.flyme.gamecenter.sp.SharedPrefer;
import com.meizu.flyme.gamecenter.sp.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.List;

public class RedDotCacheHelper {
    public static final String CACHE_FILE_NAME_FOR_RED_DOT = "cache.hasShown.red_dot";

    public static RedDotCache with(Context context) {
        return new RedDotCache(context);
    }

    public static class RedDotCache {
        /**
         * Types confirmed by update(), held as both key and value; it only grows over the
         * instance's life.
         */
        private HashMap<String, String> result;
        private SharedPreferences sp;

        private RedDotCache(Context context) {
            // Preferences are opened once here and reused by every call.
            this.sp = SharedPrefer.from(context).open(CACHE_FILE_NAME_FOR_RED_DOT).read();
            this.result = new HashMap<>();
        }

        public void write(PageInfo pageInfo) {
            SharedPreferences.Editor editor = sp.edit();
            // The page type is the key, so a newer write for the same type overwrites the older
            // end time.
            editor.putLong(pageInfo.type, pageInfo.red_dot_endtime);
            SharedPreferencesUtil.applyOrCommit(editor);
        }

        public void update(List<PageInfo> from) {
            // With nothing stored, no entry can match, so result is left as it was.
            if (isEmpty()) {
                return;
            }
            SharedPreferences.Editor editor = sp.edit();
            for (PageInfo info : from) {
                if (!sp.contains(info.type)) {
                    continue;
                }
                if (info.red_dot) {
                    // A changed end time drops the stored entry instead of confirming it.
                    if (info.red_dot_endtime != sp.getLong(info.type, 0)) {
                        editor.remove(info.type);
                    } else {
                        result.put(info.type, info.type);
                    }
                } else {
                    editor.remove(info.type);
                }
            }
            SharedPreferencesUtil.applyOrCommit(editor);
        }

        public HashMap<String, String> result() {
            return result;
        }

        private boolean isEmpty() {
            final int NULL = 0;
            return sp.getAll() == null || sp.getAll().size() == NULL;
        }
    }
}
