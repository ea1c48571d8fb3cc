package com.meizu.cloud.app.core;

import android.content.Context;
import android.content.Intent;

/**
 * The kinds of download notification. Each kind's action comes back with the notification's
 * click, and broadcastClean then clears the list that notification showed.
 */
public class NotifyType {

    public static final String ACTION_DOWNLOADING = "com.meizu.flyme.gamecenter.notify.downloading";
    public static final String ACTION_FINISH = "com.meizu.flyme.gamecenter.notify.finish";
    public static final String ACTION_ERROR = "com.meizu.flyme.gamecenter.notify.error";

    public static void broadcastClean(Context context, String action) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
