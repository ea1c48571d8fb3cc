/*
 * Checks stored closed-beta bookings and posts a notification when one is within five minutes of
 * starting, rescheduling itself with an exact alarm otherwise. Each onHandleIntent holds a partial
 * wake lock around retrieveData, which estimates the server's current time from the times saved
 * with each booking. Bookings that are notified or already past are removed from shared
 * preferences, and the alarm is cancelled once none remain. Otherwise the alarm is set for the
 * nearest booking minus three minutes and broadcasts an action restricted to this package.
 */
package com.meizu.flyme.gamecenter.util;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import com.meizu.cloud.app.core.NotificationCenter;
import com.meizu.cloud.app.core.NotificationChannelWrapper;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.activity.GameMainActivity;
import com.meizu.flyme.gamecenter.sp.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class CloseBetaNotificationService extends IntentService {

    /**
     * Overwritten by retrieveData with the next alarm delay in seconds; shared across instances
     * because it is static.
     */
    private static int INTERVAL_SECONDS = 5;
    /** 距开始不超过5分钟时发送通知,单位1毫秒 */
    private static long START_CONDITION_MILLIS = 1000 * 60 * 5L;

    /**
     * Created lazily by getLock and set back to null after each release, so the next run builds a
     * fresh lock.
     */
    private static PowerManager.WakeLock sWakeLock;
    private static final String LOCK_NAME_STATIC = "com.meizu.gamecenter.closebeta.wakelock";

    private AlarmManager mAlarmManager = null;
    private PendingIntent mAlarmIntent = null;
    private NotificationManager mNotificationManager = null;

    public CloseBetaNotificationService() {
        super("CloseBetaNotificationService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // FLAG_UPDATE_CURRENT with a fixed request code means every run reuses one PendingIntent,
        // so setting the alarm replaces the previous one and cancel removes it.
        mAlarmIntent = PendingIntent.getBroadcast(this, 0, new Intent("com.meizu.flyme.gamecenter.closebeta.broadcast").setPackage(getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mAlarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The finally block releases the wake lock even if retrieveData throws.
        try {
            acquireStaticLock(this);
            retrieveData();
        } finally {
            releaseStaticLock();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The lock is reference counted, so each acquire needs a matching release before the device
     * may sleep.
     */
    public static synchronized void acquireStaticLock(Context context) {
        if (getLock(context) != null)
            getLock(context).acquire();
    }

    private synchronized void releaseStaticLock() {
        if (getLock(this) != null && getLock(this).isHeld()) {
            getLock(this).release();
            sWakeLock = null;
        }
    }

    @SuppressLint("InvalidWakeLockTag")
    private static synchronized PowerManager.WakeLock getLock(Context context) {
        if (sWakeLock == null) {
            PowerManager mgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            sWakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, LOCK_NAME_STATIC);
            sWakeLock.setReferenceCounted(true);
        }
        return sWakeLock;
    }

    /**
     * For each id, delta is code_time minus the estimated server now, in milliseconds; a
     * JSONException for one booking skips only that booking.
     */
    private void retrieveData() {
        List<String> ids = getAllIds();
        if (ids.size() == 0) {
            stopAlarmManager();
            return;
        }
        final List<Integer> list = new ArrayList<>();
        final int FIXED_INTERVAL = 60 * 3; // 3分钟
        for (String id : ids) {
            JSONObject book = SharedPreferencesUtil.getCloseBetaBook(this, id);
            try {
                // Bookings whose code_time is already past, or whose JSON is missing, fall to the
                // else branch and are deleted without a notification.
                if (book != null && getGrabCurrentTime(book) >= getCurrentServerTime(book)) {
                    long delta = getGrabCurrentTime(book) - getCurrentServerTime(book);
                    // Example: delta 240,000 ms (4 min) is within the 300,000 ms limit, so the
                    // user is notified now.
                    if (delta <= START_CONDITION_MILLIS) {
                        // 发送通知
                        this.showNotification(this, book.getString("name"), delta, book.getBoolean("type"));
                        //删除该ID
                        SharedPreferencesUtil.removeCloseBetaBookIdsById(this, id);
                        //如果没数据了，取消AlarmManager
                        if (getAllIds().size() == 0) {
                            stopAlarmManager();
                        }
                    } else {
                        //没有到达设置的通知时间，再次设置，记录到list中
                        list.add((int) (delta / 1000) - FIXED_INTERVAL);
                    }
                } else {
                    SharedPreferencesUtil.removeCloseBetaBookIdsById(this, id);
                    if (getAllIds().size() == 0) {
                        stopAlarmManager();
                    }
                }
            } catch (JSONException e) {
                Timber.w(e);
            }
        }
        if (!list.isEmpty()) {
            // Only the soonest booking decides the alarm; later ones are re-examined on that run.
            INTERVAL_SECONDS = Collections.min(list);
            stopAlarmManager();
            Calendar newCal = Calendar.getInstance();
            newCal.setTimeInMillis(System.currentTimeMillis());
            newCal.add(Calendar.SECOND, INTERVAL_SECONDS);
            // RTC_WAKEUP fires on wall-clock time and wakes the device if asleep.
            mAlarmManager.set(AlarmManager.RTC_WAKEUP, newCal.getTimeInMillis(), mAlarmIntent);
        }
    }

    private void stopAlarmManager() {
        if (mAlarmManager != null && mAlarmIntent != null)
            mAlarmManager.cancel(mAlarmIntent);
    }

    private List<String> getAllIds() {
        return SharedPreferencesUtil.getCloseBetaBookIds2(this);
    }

    /** 抢号时间 */
    private long getGrabCurrentTime(JSONObject book) {
        // Returns −1 when code_time is missing, which is lower than any real server time, so such
        // a booking is removed.
        long grabCurrentTime = -1L;
        try {
            grabCurrentTime = book.getLong("code_time");
        } catch (JSONException e) {
            Timber.w(e);
        }
        return grabCurrentTime;
    }

    /** 得到点击时保存的时间刻度到目前的时间刻度差 */
    private long getPassTime(JSONObject book) {
        long passTime = -1L;
        try {
            long cachedLocalTime = book.getLong("current_local_time"); // 保存的本机时间刻度
            passTime = System.currentTimeMillis() - cachedLocalTime; // 现刻度 - 过刻度 = 差
        } catch (JSONException e) {
            Timber.w(e);
        }
        return passTime;
    }

    /**
     * Estimates the server's current time as the saved server time plus local time elapsed since
     * it was saved; e.g. server 1,000,000, saved local 900,000, now 960,000 gives 1,060,000.
     * Returns −1 if current_server_time is missing.
     */
    private long getCurrentServerTime(JSONObject book) {
        long currentServerTime = -1L;
        try {
            currentServerTime = book.getLong("current_server_time") + getPassTime(book);
        } catch (JSONException e) {
            Timber.w(e);
        }
        return currentServerTime;
    }

    private Bitmap drawable2Bitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ?
                        Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }


    /**
     * grabDate is the remaining time in milliseconds, not a date; isStartBeta picks the grab or
     * beta title and text.
     */
    private void showNotification(Context context, String bookName, long grabDate,
            boolean isStartBeta) {
        Notification.Builder builder = NotificationChannelWrapper.getNotificationBuilder(context);
        Intent intent = new Intent(context, GameMainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent);
        builder.setLargeIcon(NotificationCenter.createInstance(context).getLargeIcon());
        builder.setSmallIcon(R.drawable.ic_close_beta_notification);
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);
        builder.setOngoing(false);
        if (isStartBeta) {
            builder.setContentTitle(getString(R.string.close_beta_start_grabe));
            builder.setTicker(getString(R.string.close_beta_start_grabe));
        } else {
            builder.setContentTitle(getString(R.string.close_beta_start_beta));
            builder.setTicker(getString(R.string.close_beta_start_beta));
        }
        String content;
        if (isStartBeta) {
            // Integer division truncates to whole minutes, e.g. 299,999 ms shows as 4.
            content = String.format(getString(R.string.close_beta_grab_notification_content), bookName, (grabDate / 60L / 1000L));
        } else {
            content = String.format(getString(R.string.close_beta_beta_notification_content), bookName, (grabDate / 60L / 1000L));
        }
        builder.setContentText(content);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            Notification notification = builder.setAutoCancel(true).build();
            // Using the current time as the id gives each notification its own id, so several
            // bookings do not replace one another.
            mNotificationManager.notify((int) System.currentTimeMillis(), notification);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
