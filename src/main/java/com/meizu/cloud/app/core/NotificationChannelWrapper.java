/*
 * Ensures two low-importance notification channels exist on Android 8.0 (API 26) and later, and
 * hands out Notification.Builder instances bound to them. The constructor creates the channels
 * once per process and is reached through the lazily created singleton. The static builder helpers
 * call getInstance first, so a channel exists before a builder uses its id. Below API 26 no
 * channels are made, and builders are created without an id.
 */
package com.meizu.cloud.app.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.meizu.cloud.base.app.BaseApplication;
import com.ruiwei.rv.gamecenter.R;

public class NotificationChannelWrapper {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile NotificationChannelWrapper mWrapper;

    /**
     * These are instance fields, so reading them through getInstance also triggers channel
     * creation.
     */
    public final String CHANNEL_ID = "App";
    public final String PUSH_CHANNEL_ID = "Push";

    /**
     * Channel labels are read from BaseApplication's context; the passed context only supplies the
     * NotificationManager.
     */
    public NotificationChannelWrapper(Context context) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createAppNotificationChannel(context);
            createPushNotificationChannel(context);
        }
    }

    private String getAppChannelName() {
        return BaseApplication.getContext().getString(R.string.notification_download_channel);
    }

    private String getAppChannelDesc() {
        return BaseApplication.getContext()
                .getString(R.string.notification_download_channel_desc);
    }

    private String getPushChannelName() {
        return BaseApplication.getContext().getString(R.string.notification_push_channel);
    }

    private String getPushChannelDesc() {
        return BaseApplication.getContext()
                .getString(R.string.notification_push_channel_desc);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createAppNotificationChannel(Context context) {
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                getAppChannelName(), NotificationManager.IMPORTANCE_LOW);
        // Both channels have vibration and lights off and low importance.
        channel.enableVibration(false);
        channel.enableLights(false);
        channel.setDescription(getAppChannelDesc());
        NotificationManager notificationManager =
                (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creation is skipped when the id already exists, so an existing channel is left as it is.
        if (notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
            notificationManager.createNotificationChannel(channel);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createPushNotificationChannel(Context context) {
        NotificationChannel channel = new NotificationChannel(PUSH_CHANNEL_ID,
                getPushChannelName(), NotificationManager.IMPORTANCE_LOW);
        channel.enableVibration(false);
        channel.enableLights(false);
        channel.setDescription(getPushChannelDesc());
        NotificationManager notificationManager =
                (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager.getNotificationChannel(PUSH_CHANNEL_ID) == null) {
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Double-checked locking; the context of the first caller is the one used to create the
     * channels.
     */
    public static NotificationChannelWrapper getInstance(Context context) {
        if (mWrapper == null) {
            synchronized (NotificationChannelWrapper.class) {
                if (mWrapper == null) {
                    mWrapper = new NotificationChannelWrapper(context);
                }
            }
        }
        return mWrapper;
    }

    public static final Notification.Builder getNotificationBuilder(Context context) {
        return getNotificationBuilder(context, NotificationChannelWrapper.getInstance(context)
                .CHANNEL_ID);
    }

    public static final Notification.Builder getPushNotificationBuilder(Context context) {
        return getNotificationBuilder(context, NotificationChannelWrapper.getInstance(context)
                .PUSH_CHANNEL_ID);
    }

    /**
     * cid is ignored below API 26, where the builder has no channel.
     */
    public static final Notification.Builder getNotificationBuilder(Context context, String cid) {
        Notification.Builder builder = null ;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder( context ,cid) ;
        } else {
            // Android版本小于26的版本
            builder = new Notification.Builder(context) ;
        }
        return builder ;
    }

}
