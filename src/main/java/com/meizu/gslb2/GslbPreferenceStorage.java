package com.meizu.gslb2;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.meizu.storage2.IStorage;

class GslbPreferenceStorage implements IStorage {
    private SharedPreferences mPreferences;

    GslbPreferenceStorage(Context context, String name) {
        mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    public byte[] get(String key) {
        String value = mPreferences.getString(key, null);
        if (value == null) return null;
        return Base64.decode(value, Base64.NO_WRAP);
    }

    @Override
    public void set(String key, byte[] value) {
        mPreferences.edit().putString(key, Base64.encodeToString(value, Base64.NO_WRAP)).apply();
    }

    @Override
    public void remove(String key) {
        mPreferences.edit().remove(key).apply();
    }
}
