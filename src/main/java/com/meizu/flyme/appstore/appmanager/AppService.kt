/*
 * Exposes the download task manager as a service whose methods can be called by their annotated
 * names. Each call goes to the TaskManager obtained in onCreate. start streams download results
 * and pauses the task when it may not use mobile data and Wi-Fi is unavailable. The companion
 * keeps the live instance so its static helpers can move the service into or out of the
 * foreground.
 */
package com.meizu.flyme.appstore.appmanager

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.meizu.flyme.appstore.appmanager.install.AppTask
import com.meizu.flyme.appstore.appmanager.install.DownloadResult
import com.meizu.flyme.appstore.appmanager.install.SessionState
import com.meizu.flyme.appstore.appmanager.install.internal.TaskManager
import com.meizu.flyme.appstore.appmanager.util.LogUtil
import com.meizu.flyme.appstore.appmanager.util.NetworkStatusManager
import io.velderio.schizo.annotation.Action
import io.velderio.schizo.annotation.Api
import io.velderio.schizo.service.SchizoService
import io.reactivex.Observable
import java.util.concurrent.atomic.AtomicBoolean

@Action("com.meizu.flyme.appstore.am")
class AppService : SchizoService() {

    /**
     * Every API method uses this field, so a call made before onCreate throws an uninitialized
     * lateinit error.
     */
    private lateinit var mManager: TaskManager

    override fun onCreate() {
        super.onCreate()
        mManager = TaskManager.getInstance(applicationContext)
        // Cleared in onDestroy, so the companion helpers reach only a running service.
        instance = this
    }

    @Api("start")
    fun start(task: AppTask): Observable<DownloadResult> {
        LogUtil.i(TAG, "start task:$task@$this")
        return mManager.start(task)
                .flatMap {
                    // Each DOWNLOADING emission is checked, so losing Wi-Fi mid-download pauses
                    // the task at its next emission. Results in other states pass through
                    // unchanged.
                    if (it.mState == SessionState.DOWNLOADING) {
                        // wifi不可用且不允许移动数据时暂停
                        if (checkWifiOffToPause(task)) {
                            // pause blocks, so this runs synchronously on the thread that delivers
                            // the upstream emission.
                            return@flatMap Observable
                                    .just(pause(task))
                        }
                    }
                    return@flatMap Observable
                            .just(it)
                }
    }

    @Api("pause")
    fun pause(task: AppTask): DownloadResult {
        LogUtil.i(TAG, "pause task:$task@$this")
        // blockingGet holds the calling thread until the manager returns a result, which is then
        // returned directly.
        return mManager.pause(task.packageName, task.version)
                .blockingGet()
    }

    @Api("pauseAll")
    fun pauseAll(): Observable<DownloadResult> {
        LogUtil.i(TAG, "pauseAll@$this")
        return mManager.pauseAll()
    }

    @Api("cancel")
    fun cancel(task: AppTask): DownloadResult {
        LogUtil.i(TAG, "cancel task:$task@$this")
        return mManager.stop(task.packageName, task.version)
                .blockingGet()
    }

    @Api("listenAllTasks")
    fun listenAllTasks(): Observable<DownloadResult> {
        return mManager.listenAll()
    }

    @Api("getAllTasks")
    fun getAllTasks(): List<DownloadResult> {
        return mManager.getAll().blockingGet()
    }

    @Api("getWorkingCount")
    fun getWorkingCount(): Observable<Int> {
        // Reads the count once at call time, so later changes are not emitted.
        return Observable.just(mManager.workingCount)
    }

    @Api("listenLog")
    fun listenLog(): Observable<String> {
        return LogUtil.listen()
    }

    override fun onDestroy() {
        super.onDestroy()
        instance = null
    }

    /**
     * 如果wifi关闭或者断开了wifi
     * @param appTask
     * @return true 则担心有暂停等待
     */
    private fun checkWifiOffToPause(appTask: AppTask): Boolean {
        // Example: with allowMobileData false and Wi-Fi off this returns true. With
        // allowMobileData true it never pauses.
        if (appTask.allowMobileData) {
            return false
        }
        return !NetworkStatusManager.isWifiAvailable()
    }

    companion object {

        const val CHANNEL_ID = "App"
        private const val FOREGROUND_ID = Int.MIN_VALUE
        private const val TAG = "AppService"
        /**
         * Null before onCreate and after onDestroy, and then the foreground helpers do nothing.
         */
        private var instance: AppService? = null
        private val foreground = AtomicBoolean(false)

        fun startForeground(id: Int, notification: Notification) {
            instance?.let {
                try {
                    it.startForeground(id, notification)
                } catch (e: NullPointerException) {
                    LogUtil.e(TAG, e.toString())
                }
            }
        }

        fun stopForeground() {
            instance?.let {
                // Passing true also removes the notification. The flag is reset only when an
                // instance exists.
                it.stopForeground(true)
                foreground.set(false)
            }
        }

        private fun getHiddenNotification(context: Context, channelId: String): Notification {
            // On Android O and later the channel is created first, unless a channel with this ID
            // already exists.
            createAppServiceNotificationChannel(context)
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Notification.Builder(context, channelId)
            } else {
                Notification.Builder(context)
            }.build()
        }

        private fun createAppServiceNotificationChannel(context: Context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationManager =
                        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                if (notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
                    val appServiceNotificationChannel = NotificationChannel(CHANNEL_ID, context.getString(R.string.notification_download_channel),
                            NotificationManager.IMPORTANCE_LOW)
                    appServiceNotificationChannel.enableVibration(false)
                    appServiceNotificationChannel.enableLights(false)
                    notificationManager.createNotificationChannel(appServiceNotificationChannel)
                }

            }
        }
    }

}
