package com.meizu.flyme.appstore.appmanager.install.internal

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInstaller
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.meizu.flyme.appstore.appmanager.install.ErrorCode
import com.meizu.flyme.appstore.appmanager.install.SessionState
import com.meizu.flyme.appstore.appmanager.install.internal.dao.Session
import com.meizu.flyme.appstore.appmanager.install.internal.exception.SessionOpenException
import com.meizu.flyme.appstore.appmanager.install.internal.exception.SessionSysException
import com.meizu.flyme.appstore.appmanager.install.internal.exception.SessionWrittenException
import com.meizu.flyme.appstore.appmanager.util.LogUtil
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.Closeable
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

/**
 * 描述 : 通过系统PackageInstaller会话安装，type 1 边下载边写入会话，type 2 写入本地apk文件，
 * 写完后提交会话并等待系统的安装结果
 */
@SuppressLint("CheckResult")
class SessionInstaller(
        private val mContext: Context,
        override val session: Session
) : ITask<Session> {
    private val mPublisher = ResultPublisher(session)
    private val mStreamReader = HttpInputStreamReader(mContext, mPublisher)
    private val mInstaller: PackageInstaller = mContext.packageManager.packageInstaller
    private var isRunning = false
    private val lockInterrupted = Object()
    private var mResultReceiver: BroadcastReceiver? = null
    private var mSessionCallback: PackageInstaller.SessionCallback? = null

    private val isInterrupted: Boolean
        get() = session.state == SessionState.PAUSED || session.state == SessionState.CANCELED

    @Synchronized
    override fun start(): Observable<Session> {
        // A terminated session completes at once, without touching the system session.
        if (session.isTerminated) {
            mPublisher.onCompleted()
            return Observable.just(session)
        }
        synchronized(lockInterrupted) { isRunning = true }
        return mPublisher.getObservable()
                .mergeWith(Completable.fromAction { startSync() }.subscribeOn(Schedulers.io()))
                .doOnNext(SessionLogConsumer)
                .doOnNext { s ->
                    if (SessionInstallFinishedPredicate.test(s) || s.state == SessionState.DOWNLOAD_FAIL) {
                        finish()
                    }
                }
                .doOnError(ErrorLogConsumer)
                .doOnError { finish() }
    }

    private fun finish() {
        synchronized(lockInterrupted) { isRunning = false }
        mStreamReader.onTerminated()
        unregisterResult()
    }

    private fun startSync() {
        val sysSession: PackageInstaller.Session
        try {
            sysSession = mInstaller.openSession(session.ID)
        } catch (e: Exception) {
            mPublisher.onError(SessionOpenException(e))
            return
        }
        if (session.type == 2) {
            writeFile(sysSession)
        } else {
            writeStream(sysSession)
        }
    }

    /**
     * Copies the downloaded apk into the system session, then installs it.
     */
    private fun writeFile(sysSession: PackageInstaller.Session) {
        val file = session.file
        if (file == null || !file.exists()) {
            SystemSessionCloseAction(sysSession).run()
            mPublisher.onInstallFail(ErrorCode.getErrorMessage(mContext.resources, -2), -2)
            return
        }
        session.totalSize = file.length()
        session.currentSize = 0
        mPublisher.onStarted()
        var input: InputStream? = null
        var out: OutputStream? = null
        try {
            input = FileInputStream(file)
            out = sysSession.openWrite(APK_NAME, 0, file.length())
            copy(input, out)
            sysSession.fsync(out)
        } catch (e: IOException) {
            close(out)
            close(input)
            SystemSessionCloseAction(sysSession).run()
            mPublisher.onError(SessionWrittenException(e))
            return
        }
        close(out)
        close(input)
        commit(sysSession)
    }

    /**
     * Streams the apk from the network straight into the system session, from where it stopped
     * last time, then installs it.
     */
    private fun writeStream(sysSession: PackageInstaller.Session) {
        if (session.isSystemSessionFinished && session.totalSize > 0) {
            mPublisher.onDownloadSuccess()
            commit(sysSession)
            return
        }
        mPublisher.onStarted()
        val offset = session.currentSize
        mStreamReader.readInputStream(session.url ?: "", offset)
                .subscribe({ input ->
                    var out: OutputStream? = null
                    try {
                        out = sysSession.openWrite(APK_NAME, offset, session.totalSize - offset)
                        copy(input, out)
                        sysSession.fsync(out)
                    } catch (e: IOException) {
                        close(out)
                        close(input)
                        SystemSessionCloseAction(sysSession).run()
                        if (!isInterrupted) {
                            mPublisher.onError(SessionWrittenException(e))
                        }
                        return@subscribe
                    }
                    close(out)
                    close(input)
                    if (isInterrupted) {
                        SystemSessionCloseAction(sysSession).run()
                    } else if (session.isSystemSessionFinished) {
                        mPublisher.onDownloadSuccess()
                        commit(sysSession)
                    } else {
                        SystemSessionCloseAction(sysSession).run()
                        mPublisher.onDownloadFail(ErrorCode.getErrorMessage(mContext.resources, -1002), -1002)
                    }
                }, { throwable ->
                    ReadPrimaryStreamInitErrorConsumer.accept(throwable)
                    SystemSessionCloseAction(sysSession).run()
                    if (!isInterrupted) {
                        mPublisher.onError(throwable)
                    }
                })
    }

    /**
     * Pause and stop are seen between chunks; what is written so far stays in the system session.
     */
    private fun copy(input: InputStream, out: OutputStream) {
        val buffer = ByteArray(BUFFER_SIZE)
        var count: Int
        var lastTime = 0L
        while (input.read(buffer).also { count = it } != -1) {
            if (isInterrupted) {
                break
            }
            out.write(buffer, 0, count)
            session.currentSize = session.currentSize + count
            if (System.currentTimeMillis() - lastTime > 1000) {
                synchronized(lockInterrupted) {
                    if (!session.isTerminated) {
                        mPublisher.onDownloading()
                        lastTime = System.currentTimeMillis()
                    }
                }
            }
        }
    }

    private fun commit(sysSession: PackageInstaller.Session) {
        if (isInterrupted) {
            SystemSessionCloseAction(sysSession).run()
            return
        }
        mPublisher.onInstallStart()
        registerResult()
        try {
            val action = ACTION_INSTALL_RESULT + session.ID
            val intent = Intent(action).setPackage(mContext.packageName)
            val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }
            val pendingIntent = PendingIntent.getBroadcast(mContext, session.ID, intent, flags)
            sysSession.commit(pendingIntent.intentSender)
        } catch (e: Exception) {
            unregisterResult()
            mPublisher.onError(SessionSysException(e))
        } finally {
            SystemSessionCloseAction(sysSession).run()
        }
    }

    /**
     * The result comes as the session callback's onFinished, and on a device also as the status
     * intent, which may first ask the user to confirm.
     */
    private fun registerResult() {
        val handler = Handler(Looper.getMainLooper())
        val callback = object : PackageInstaller.SessionCallback() {
            override fun onCreated(sessionId: Int) {}
            override fun onBadgingChanged(sessionId: Int) {}
            override fun onActiveChanged(sessionId: Int, active: Boolean) {}
            override fun onProgressChanged(sessionId: Int, progress: Float) {}
            override fun onFinished(sessionId: Int, success: Boolean) {
                if (sessionId != session.ID) {
                    return
                }
                onInstallResult(if (success) PackageInstaller.STATUS_SUCCESS else PackageInstaller.STATUS_FAILURE, null)
            }
        }
        mSessionCallback = callback
        mInstaller.registerSessionCallback(callback, handler)
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (!intent.hasExtra(PackageInstaller.EXTRA_STATUS)) {
                    return
                }
                val status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE)
                if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
                    @Suppress("DEPRECATION")
                    val confirm = intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
                    if (confirm != null) {
                        confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(confirm)
                    }
                    return
                }
                onInstallResult(status, intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE))
            }
        }
        mResultReceiver = receiver
        val filter = IntentFilter(ACTION_INSTALL_RESULT + session.ID)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            mContext.registerReceiver(receiver, filter)
        }
    }

    @Synchronized
    private fun onInstallResult(status: Int, message: String?) {
        if (session.state != SessionState.INSTALL_START) {
            return
        }
        LogUtil.i(TAG, "install result:$status,$message@$session")
        if (status == PackageInstaller.STATUS_SUCCESS) {
            mPublisher.onInstallSuccess()
        } else {
            val code = toErrorCode(status)
            mPublisher.onInstallFail(message ?: ErrorCode.getErrorMessage(mContext.resources, code), code)
        }
    }

    private fun unregisterResult() {
        mSessionCallback?.let {
            try {
                mInstaller.unregisterSessionCallback(it)
            } catch (e: Exception) {
                LogUtil.e(TAG, e.toString())
            }
        }
        mSessionCallback = null
        mResultReceiver?.let {
            try {
                mContext.unregisterReceiver(it)
            } catch (e: Exception) {
                LogUtil.e(TAG, e.toString())
            }
        }
        mResultReceiver = null
    }

    /**
     * The installer's status as the package manager's install error code.
     */
    private fun toErrorCode(status: Int): Int {
        return when (status) {
            PackageInstaller.STATUS_FAILURE_ABORTED -> -115
            PackageInstaller.STATUS_FAILURE_BLOCKED -> -111
            PackageInstaller.STATUS_FAILURE_CONFLICT -> -7
            PackageInstaller.STATUS_FAILURE_INCOMPATIBLE -> -16
            PackageInstaller.STATUS_FAILURE_INVALID -> -2
            PackageInstaller.STATUS_FAILURE_STORAGE -> -4
            else -> -110
        }
    }

    private fun close(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (e: IOException) {
        }
    }

    @Synchronized
    override fun pause(): Single<Session> {
        synchronized(lockInterrupted) {
            // An install already committed can't be paused; its result still comes.
            if (session.state != SessionState.INSTALL_START) {
                mPublisher.onPaused()
                lockInterrupted.notify()
            }
        }
        return mPublisher.getObservable()
                .takeLast(1)
                .single(session)
    }

    @Synchronized
    override fun stop(): Single<Session> {
        synchronized(lockInterrupted) {
            if (session.state != SessionState.INSTALL_START) {
                mPublisher.onStopped()
                lockInterrupted.notify()
                try {
                    mInstaller.abandonSession(session.ID)
                } catch (e: Exception) {
                    LogUtil.e(TAG, e.toString())
                }
            }
        }
        return mPublisher.getObservable()
                .takeLast(1)
                .single(session)
    }

    override fun listen(): Observable<Session> {
        return mPublisher.getObservable()
    }

    override fun isRunning(): Boolean {
        synchronized(lockInterrupted) { return isRunning }
    }

    companion object {
        private const val TAG = "SessionInstaller"
        private const val APK_NAME = "base.apk"
        private const val ACTION_INSTALL_RESULT = "com.meizu.flyme.appstore.appmanager.INSTALL_RESULT."
        private const val BUFFER_SIZE = 64 * 1024
    }
}
