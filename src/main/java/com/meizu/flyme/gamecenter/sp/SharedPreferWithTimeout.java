/*
 * Wraps one Android SharedPreferences file so that each value written through it also stores a
 * companion long key holding its write time, and reads can reject values older than an age the
 * caller gives. The outer builder picks the file, ReaderProxy reads values and compares their
 * stored write time with the clock, and EditorProxy stages each value together with that time.
 * Callers chain from, open, then read or edit; writes reach the file only when the caller applies
 * or commits the editor returned by rawEditor.
 */
package com.meizu.flyme.gamecenter.sp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * 带时间戳校验的SharedPreference
 *
 * Demo:
 * SharedPreferWithTimeout
 *      .from(this)
 *      .open("test")
 *      .edit()
 *      .putString("a", "b")
 *      .rawEditor()
 *      .apply();
 *
 * String cache =  SharedPreferWithTimeout
 *      .from(this)
 *      .open("test")
 *      .read()
 *      .getString("a", null, 2 * 1000 * 60);
 */
public class SharedPreferWithTimeout {

    private Context mContext;
    private String fileName = DEFAULT_FILE_NAME;
    private ReaderProxy readerProxy;

    private static final String DEFAULT_FILE_NAME = "SharedPrefer";
    /**
     * Suffix that turns a key into the key of its write time, so value "a" keeps its time under
     * "a_last_modified" in the same file.
     */
    public static final String LAST_MODIFIED_APPEND = "_last_modified";


    private SharedPreferWithTimeout(Context context) {
        mContext = context;
    }

    public static SharedPreferWithTimeout from(Context context) {
        return new SharedPreferWithTimeout(context);
    }

    /**
     * The reader is built once per instance and then reused, so the file in effect is the one
     * named by open before the first read or edit call.
     */
    public ReaderProxy read() {
        if (readerProxy == null) {
            SharedPreferences sp = mContext.getApplicationContext()
                    .getSharedPreferences(fileName, Context.MODE_ENABLE_WRITE_AHEAD_LOGGING);
            readerProxy = new ReaderProxy(sp);
        }
        return readerProxy;
    }

    public SharedPreferWithTimeout open(String fileName) {
        this.fileName = fileName;
        return this;
    }

    @SuppressLint("CommitPrefEdits")
    public EditorProxy edit() {
        return read().edit();
    }


    public static class ReaderProxy {
        private SharedPreferences sp;
        private EditorProxy editorProxy;

        private ReaderProxy(SharedPreferences sp) {
            this.sp = sp;
        }

        /**
         * With Long.MAX_VALUE as the age, any stored value is returned, since the time elapsed
         * since any past write stays below it.
         */
        public String getString(String key, String def) {
            return getString(key, def, Long.MAX_VALUE);
        }

        public String getString(String key, String def, long timeout) {
            String value = sp.getString(key, def);

            // A missing key, or a stored value equal to the default, returns at once without the
            // age check, so a value equal to the default is never judged stale.
            if (value == null || value.equals(def)) {
                return value;
            }

            return checkTimeout(key, value, def, timeout);
        }

        public int getInt(String key, int def) {
            return getInt(key, def, Long.MAX_VALUE);
        }

        public int getInt(String key, int def, long timeout) {
            int i = sp.getInt(key, def);

            if (i == def) {
                return i;
            }

            return checkTimeout(key, i, def, timeout);
        }

        /**
         * A key with no stored time counts from zero, so it is reported as timed out for any
         * timeout up to the current epoch milliseconds.
         */
        public boolean isTimeout(String key, long timeout) {
            return checkTimeout(key, false, true, timeout);
        }

        /**
         * Written at 1,000,000 and read at 1,060,000 with a timeout of 120,000, the gap of 60,000
         * is below the timeout and cacheValue is returned; with a timeout of 50,000, timeoutValue
         * is returned.
         */
        private <T> T checkTimeout(String key, T cacheValue, T timeoutValue, long timeout) {
            long lastModifyTime = sp.getLong(key + LAST_MODIFIED_APPEND, 0);
            long now = System.currentTimeMillis();

            return (now - lastModifyTime < timeout) ? cacheValue : timeoutValue;
        }

        public long getLong(String key, long def) {
            return getLong(key, def, Long.MAX_VALUE);
        }

        public long getLong(String key, long def, long timeout) {
            long l = sp.getLong(key, def);

            if (l == def) {
                return l;
            }

            return checkTimeout(key, l, def, timeout);
        }

        public boolean getBoolean(String key, boolean def) {
            return getBoolean(key, def, Long.MAX_VALUE);
        }

        public boolean getBoolean(String key, boolean def, long timeout) {
            boolean b = sp.getBoolean(key, def);

            if (b == def) {
                return b;
            }

            return checkTimeout(key, b, def, timeout);
        }

        public float getFloat(String key, float def) {
            return getFloat(key, def, Long.MAX_VALUE);
        }

        public float getFloat(String key, float def, long timeout) {
            float f = sp.getFloat(key, def);

            if (f == def) {
                return f;
            }

            return checkTimeout(key, f, def, timeout);
        }

        public Set<String> getStringSet(String key, Set<String> def) {
            return getStringSet(key, def, Long.MAX_VALUE);
        }

        public Set<String> getStringSet(String key, Set<String> def, long timeout) {
            @SuppressLint("NewApi") Set<String> value = sp.getStringSet(key, def);

            // Sets are compared by reference, so only null or the very def object skips the age
            // check; an equal but separate set still goes through it.
            if (value == null || value == def) {
                return value;
            }

            return checkTimeout(key, value, def, timeout);
        }


        /**
         * One editor per reader is shared by all edit calls, so puts from separate calls gather
         * into one batch until rawEditor is applied or committed.
         */
        public EditorProxy edit() {
            if (editorProxy == null) {
                editorProxy = new EditorProxy(sp.edit());
            }
            return editorProxy;
        }
    }

    public static class EditorProxy {
        private SharedPreferences.Editor editor;

        private EditorProxy(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        public EditorProxy putString(String key, String v) {
            // The value and its current time are staged in the same editor, so both reach the file
            // in the same apply or commit; putting a key again replaces both.
            editor.putString(key, v).putLong(key + LAST_MODIFIED_APPEND, System.currentTimeMillis());
            return this;
        }

        public EditorProxy putInt(String key, int v) {
            editor.putInt(key, v).putLong(key + LAST_MODIFIED_APPEND, System.currentTimeMillis());
            return this;
        }

        public EditorProxy putBoolean(String key, boolean v) {
            editor.putBoolean(key, v).putLong(key + LAST_MODIFIED_APPEND, System.currentTimeMillis());
            return this;
        }

        public EditorProxy putLong(String key, long v) {
            editor.putLong(key, v).putLong(key + LAST_MODIFIED_APPEND, System.currentTimeMillis());
            return this;
        }

        public EditorProxy putFloat(String key, float v) {
            editor.putFloat(key, v).putLong(key + LAST_MODIFIED_APPEND, System.currentTimeMillis());
            return this;
        }

        public EditorProxy putStringSet(String key, Set<String> v) {
            editor.putStringSet(key, v).putLong(key + LAST_MODIFIED_APPEND, System.currentTimeMillis());
            return this;
        }

        public SharedPreferences.Editor rawEditor() {
            return editor;
        }
    }
}
