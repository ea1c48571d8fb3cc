package com.meizu.cloud.app.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.meizu.cloud.app.downlad.DownloadTaskFactory;
import com.meizu.cloud.app.downlad.DownloadWrapper;
import com.meizu.cloud.app.downlad.State;
import com.meizu.cloud.app.downlad.TaskProperty;
import com.ruiwei.rv.gamecenter.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The download notifications: one that counts running downloads, one that lists the games just
 * installed and one that lists the tasks that failed. A click opens the download manager.
 */
public class NotificationCenter extends State.StateCallbackAdapter {

    public static final int NOTIFY_ID_DOWNLOADING = 1000;
    public static final int NOTIFY_ID_FINISH = 9000;
    public static final int NOTIFY_ID_ERROR = 10000;

    private static volatile NotificationCenter sInstance;

    private final Context mContext;
    private final NotificationManager mNotificationManager;
    private final Map<String, String> mDownloading = new LinkedHashMap<>();
    private final Map<String, String> mFinished = new LinkedHashMap<>();
    private final Map<String, String> mErrors = new LinkedHashMap<>();
    private Bitmap mLargeIcon;

    private NotificationCenter(Context context) {
        mContext = context;
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        IntentFilter filter = new IntentFilter();
        filter.addAction(NotifyType.ACTION_FINISH);
        filter.addAction(NotifyType.ACTION_ERROR);
        filter.addAction(NotifyType.ACTION_DOWNLOADING);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (NotifyType.ACTION_FINISH.equals(intent.getAction())) {
                    removeTargetNotifyAndClear(NOTIFY_ID_FINISH);
                } else if (NotifyType.ACTION_ERROR.equals(intent.getAction())) {
                    removeTargetNotifyAndClear(NOTIFY_ID_ERROR);
                }
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public static NotificationCenter createInstance(Context context) {
        if (sInstance == null) {
            synchronized (NotificationCenter.class) {
                if (sInstance == null) {
                    sInstance = new NotificationCenter(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    public static NotificationCenter getInstance() {
        return sInstance;
    }

    /**
     * Listens to the factory's tasks, the app's own and the background ones.
     */
    public void registerEventHandler(DownloadTaskFactory factory) {
        factory.addEventCallback(this, new TaskProperty(new int[]{0, 1, 3}));
    }

    @Override
    public void onDownloadStateChanged(DownloadWrapper wrapper) {
        State.StateEnum state = wrapper.getCurrentState();
        if (state == State.DownloadState.TASK_STARTED || state == State.DownloadState.TASK_WAITING
                || state == State.DownloadState.TASK_CREATED) {
            synchronized (mDownloading) {
                mDownloading.put(wrapper.getPackageName(), wrapper.getAppName());
            }
        } else {
            synchronized (mDownloading) {
                mDownloading.remove(wrapper.getPackageName());
            }
            if (state == State.DownloadState.TASK_ERROR) {
                addError(wrapper);
            }
        }
        notifyDownloading();
    }

    @Override
    public void onFetchStateChange(DownloadWrapper wrapper) {
        if (wrapper.getCurrentState() == State.UrlState.FAILURE) {
            addError(wrapper);
        }
    }

    @Override
    public void onPatchStateChange(DownloadWrapper wrapper) {
        if (wrapper.getCurrentState() == State.PatchState.PATCHED_FAILURE) {
            addError(wrapper);
        }
    }

    @Override
    public void onInstallStateChange(DownloadWrapper wrapper) {
        State.StateEnum state = wrapper.getCurrentState();
        if (state == State.InstallState.INSTALL_SUCCESS) {
            removeErrorNotify(wrapper.getPackageName());
            synchronized (mFinished) {
                mFinished.put(wrapper.getPackageName(), wrapper.getAppName());
            }
            notifyList(NOTIFY_ID_FINISH, mFinished, R.string.notify_install_finish, NotifyType.ACTION_FINISH);
        } else if (state == State.InstallState.INSTALL_FAILURE) {
            addError(wrapper);
        }
    }

    private void addError(DownloadWrapper wrapper) {
        synchronized (mErrors) {
            mErrors.put(wrapper.getPackageName(), wrapper.getAppName());
        }
        notifyList(NOTIFY_ID_ERROR, mErrors, R.string.notify_download_error, NotifyType.ACTION_ERROR);
    }

    public void removeFinishNotify(String packageName) {
        synchronized (mFinished) {
            mFinished.remove(packageName);
        }
        notifyList(NOTIFY_ID_FINISH, mFinished, R.string.notify_install_finish, NotifyType.ACTION_FINISH);
    }

    public void removeErrorNotify(String packageName) {
        synchronized (mErrors) {
            mErrors.remove(packageName);
        }
        notifyList(NOTIFY_ID_ERROR, mErrors, R.string.notify_download_error, NotifyType.ACTION_ERROR);
    }

    public void removeTargetNotify(int id) {
        mNotificationManager.cancel(id);
    }

    public void removeTargetNotifyAndClear(int id) {
        Map<String, String> list = id == NOTIFY_ID_FINISH ? mFinished : id == NOTIFY_ID_ERROR ? mErrors
                : id == NOTIFY_ID_DOWNLOADING ? mDownloading : null;
        if (list != null) {
            synchronized (list) {
                list.clear();
            }
        }
        mNotificationManager.cancel(id);
    }

    public Bitmap getLargeIcon() {
        if (mLargeIcon == null) {
            Drawable drawable = mContext.getApplicationInfo().loadIcon(mContext.getPackageManager());
            if (drawable instanceof BitmapDrawable) {
                mLargeIcon = ((BitmapDrawable) drawable).getBitmap();
            } else {
                int size = Math.max(1, drawable.getIntrinsicWidth());
                mLargeIcon = Bitmap.createBitmap(size, Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(mLargeIcon);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            }
        }
        return mLargeIcon;
    }

    private void notifyDownloading() {
        notifyList(NOTIFY_ID_DOWNLOADING, mDownloading, R.string.notify_downloading, NotifyType.ACTION_DOWNLOADING);
    }

    private void notifyList(int id, Map<String, String> list, int titleRes, String action) {
        String names;
        int count;
        synchronized (list) {
            count = list.size();
            StringBuilder builder = new StringBuilder();
            for (String name : list.values()) {
                if (builder.length() > 0) {
                    builder.append(", ");
                }
                builder.append(name);
            }
            names = builder.toString();
        }
        if (count == 0) {
            mNotificationManager.cancel(id);
            return;
        }
        Intent intent = new Intent("com.meizu.flyme.gamecenter.game.download.manage");
        intent.setPackage(mContext.getPackageName());
        intent.putExtra("Action", action);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = NotificationChannelWrapper.getNotificationBuilder(mContext);
        builder.setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(mContext.getString(titleRes, count))
                .setContentText(names)
                .setLargeIcon(getLargeIcon())
                .setContentIntent(pendingIntent)
                .setOngoing(id == NOTIFY_ID_DOWNLOADING)
                .setAutoCancel(id != NOTIFY_ID_DOWNLOADING);
        mNotificationManager.notify(id, builder.build());
    }
}
