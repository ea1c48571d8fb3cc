package com.meizu.flyme.quickcardsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.meizu.flyme.quickcardsdk.QuickCardManager;

/**
 * Preferences of the card SDK (cache times, page index, exposure counts).
 */
public class SPHelper {
    private static final String SP_NAME = "quick_card_sdk";
    private static final SPHelper sInstance = new SPHelper();
    private static SharedPreferences sBaseSp;

    public static SPHelper getInstance() {
        return sInstance;
    }

    public static synchronized void initSp() {
        if (sBaseSp == null) {
            sBaseSp = QuickCardManager.getInstance().getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
    }

    public static synchronized SharedPreferences getBaseSp() {
        if (sBaseSp == null) {
            initSp();
        }
        return sBaseSp;
    }

    public int getInt(SharedPreferences sp, String key, int def) {
        return sp.getInt(key, def);
    }

    public void putInt(SharedPreferences sp, String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public long getLong(SharedPreferences sp, String key, long def) {
        return sp.getLong(key, def);
    }

    public void putLong(SharedPreferences sp, String key, long value) {
        sp.edit().putLong(key, value).apply();
    }
}
