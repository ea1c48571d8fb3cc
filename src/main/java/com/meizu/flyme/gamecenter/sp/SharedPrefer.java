package com.meizu.flyme.gamecenter.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Opens a preferences file of the app (the default one unless open names another) for reading
 * or writing.
 */
public class SharedPrefer {

    private static final String DEFAULT_FILE_NAME = "SharedPrefer";

    private Context mContext;
    private String fileName = DEFAULT_FILE_NAME;

    private SharedPrefer(Context context) {
        mContext = context;
    }

    public static SharedPrefer from(Context context) {
        return new SharedPrefer(context);
    }

    public SharedPrefer open(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public SharedPreferences read() {
        return mContext.getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public SharedPreferences.Editor edit() {
        return read().edit();
    }
}
