/*
 * Downloads a session's URL into its local file, resuming after any bytes already on disk, and
 * reports each step through a ResultPublisher whose observable callers subscribe to. start()
 * merges that observable with a Completable that schedules startSync on the io scheduler.
 * startSync asks HttpInputStreamReader for a stream from the current offset, and writeToFile
 * copies it to disk in 64 KiB chunks. The copy loop stops when the session state becomes PAUSED or
 * CANCELED. pause() and stop() publish under lockInterrupted and notify it, which cuts short any
 * retry wait; an IOException leads to a wait and a restart of startSync, up to the configured
 * retry count.
 */
package com.meizu.flyme.appstore.appmanager.install.internal

import android.annotation.SuppressLint
import android.content.Context

import androidx.annotation.WorkerThread

import com.meizu.flyme.appstore.appmanager.R
import com.meizu.flyme.appstore.appmanager.config.XmlConfigs
import com.meizu.flyme.appstore.appmanager.install.SessionState
import com.meizu.flyme.appstore.appmanager.install.internal.dao.Session
import com.meizu.flyme.appstore.appmanager.util.LogUtil

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import java.io.Closeable
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

@SuppressLint("CheckResult")
class SessionDownloader(
        private val mContext: Context,
        override val session: Session
) : ITask<Session> {
    /**
     * Shared with mStreamReader, so results from the network read and from the file copy reach
     * subscribers through the same observable.
     */
    private val mPublisher = ResultPublisher(session)
    private val mStreamReader = HttpInputStreamReader(mContext, mPublisher)
    /**
     * Guarded by lockInterrupted; set when start() begins work and cleared by finish() on a
     * download success, a download failure or a stream error.
     */
    private var isRunning = false
    /**
     * Monitor that guards isRunning and the progress publish, and the object the retry waits block
     * on, so pause() and stop() can wake them early.
     */
    private val lockInterrupted = Object()

    /**
     * Checked before and after the retry waits so that a paused or canceled task neither retries
     * nor reports an error.
     */
    private val isInterrupted: Boolean
        get() = session.state == SessionState.PAUSED || session.state == SessionState.CANCELED

    @Synchronized
    override fun start(): Observable<Session> {
        // A terminated session is not downloaded again: the publisher is completed and the current
        // session is emitted once.
        if (session.isTerminated) {
            mPublisher.onCompleted()
            return Observable.just(session)
        }
        synchronized(lockInterrupted) { isRunning = true }
        // Completable.fromAction runs only when the returned observable is subscribed, so no
        // download starts until then; all emitted items come from the publisher.
        return mPublisher.getObservable()
                .mergeWith(Completable.fromAction { startAsync() })
                .doOnNext { session ->
                    LogUtil.d(TAG, "doOnNext:${this@SessionDownloader.session}")
                    // Either terminal download state ends the task: isRunning is cleared and the
                    // stream reader is told to terminate.
                    if (session.state == SessionState.DOWNLOAD_SUCCESS
                            || session.state == SessionState.DOWNLOAD_FAIL) {
                        finish()
                    }
                }
                .doOnError { finish() }
                .doOnTerminate { LogUtil.d(TAG, "doOnTerminate@start():$isRunning") }
    }

    private fun finish() {
        synchronized(lockInterrupted) { isRunning = false }
        mStreamReader.onTerminated()
    }

    /**
     * 异步执行下载任务
     */
    private fun startAsync() {
        // Moves the blocking network read and file writes off the subscribing thread.
        Schedulers.io().scheduleDirect {
            // 异步执行本地下载文件任务
            startSync()
        }
    }

    @SuppressLint("CheckResult")
    private fun startSync() {
        val session = session
        // Requires a positive size, so a session with currentSize and totalSize both 0 still
        // downloads; for example, 5000 of 5000 bytes skips the network entirely.
        if (session.currentSize > 0L && session.currentSize == session.totalSize) {
            // if the local file is already downloaded, it's unnecessary to start a redundant networking
            // to retrieve the response code, just do publish results immediately
            mPublisher.onDownloadSuccess()
            mPublisher.onCompleted()
        } else {
            mPublisher.onStarted()
            Thread.sleep(100)
            val file = session.file
            val dir = file!!.parentFile
            if (!dir.exists()) dir.mkdirs()

            // An existing non-empty file of, say, 3000 bytes gives offset 3000 and append mode, so
            // the request starts at byte 3000 and new bytes follow the old ones; a missing or
            // empty file starts from 0.
            val append = file.exists() && file.length() > 0
            val offset = if (append) file.length() else 0
            session.currentSize = offset
            mPublisher.onNext() // flush offset
            // A null url is sent as an empty string; a failure to open the stream is logged and
            // published as an error, without the retry path.
            mStreamReader.readInputStream(session.url ?: "", offset)
                    .doOnTerminate { LogUtil.d(TAG, "doOnTerminate@startSync():" + this@SessionDownloader.session) }
                    .subscribe({ inputStream -> writeToFile(inputStream, append) },
                            { throwable ->
                                LogUtil.e(TAG, throwable.toString())
                                mPublisher.onError(throwable)
                            })
        }
    }

    @WorkerThread
    private fun writeToFile(inputStream: InputStream, append: Boolean) {
        LogUtil.d(TAG, "writeToFile start:" + session)
        // create dirs if necessary
        val file = session.file
        val parentDir = file!!.parentFile
        if (!parentDir.exists()) parentDir.mkdirs()
        var out: FileOutputStream? = null
        try {
            out = FileOutputStream(file, append)
            var temp = ByteArray(bufferSize)
            var count: Int
            var startTime: Long = 0
            // Pause and cancel are checked only after a read returns, so a blocked read delays the
            // stop until data or an error arrives.
            while (inputStream.read(temp).also { count = it } != -1) {
                if (session.state == SessionState.PAUSED) break
                if (session.state == SessionState.CANCELED) break

                out.write(temp, 0, count)
                // currentSize counts bytes on disk, including the resume offset set in startSync.
                session.currentSize = session.currentSize + count

                // startTime begins at 0, so the first chunk triggers a progress publish; after
                // that, progress goes out at most about once per second.
                if (System.currentTimeMillis() - startTime > 1000) {
                    // it's necessary to ensure the state is not changed by PAUSE or STOP
                    // when attempts to notify the onNext()
                    synchronized(lockInterrupted) {
                        if (!session.isTerminated) {
                            mPublisher.onDownloading()
                            startTime = System.currentTimeMillis()
                        }
                    }
                }
            }
            // A paused or canceled loop also reaches this point; success is published only when
            // the file length equals totalSize, but onCompleted follows either way.
            session.file?.let {
                if (it.length() == session.totalSize) {
                    // There are multiple threads reading and writing.
                    // When it's done we should do double-check.
                    // Otherwise, progress bar incorrectly indicates 100%,
                    // thus makes a confusing to the user
                    mPublisher.onDownloadSuccess()
                }
            }
            mPublisher.onCompleted()
        } catch (e: IOException) {
            // Any IOException, from the network or the disk, takes the wait-and-retry path instead
            // of going straight to an error.
            waitInterruptSignal(e)
        } catch (e: SecurityException) {
            // Permission failures are published at once and are not retried.
            mPublisher.onError(e)
        } finally {
            // Both streams are closed on every path, and errors while closing are swallowed.
            close(inputStream)
            close(out)
        }
        LogUtil.d(TAG, "writeToFile end:$session")
    }

    private fun waitInterruptSignal(throwable: Throwable) {
        if (!isInterrupted) {
            // 连接异常时，等待3秒或中断信号
            synchronized(lockInterrupted) {
                try {
                    lockInterrupted.wait(3000)
                } catch (e: Exception) {
                    LogUtil.e(TAG, "" + e)
                }
            }
        }

        // The original error is published only when the task is not interrupted and no retry is
        // left; a paused or canceled task ends without an error.
        if (!isInterrupted && !retryDownload(throwable)) {
            mPublisher.onError(throwable)
        }
    }

    /**
     * Counts retries for this downloader instance and is never reset, so the limit covers the
     * instance's whole lifetime.
     */
    private var downloadRetryCount = 0

    private fun retryDownload(throwable: Throwable): Boolean {
        // With maxTaskRetryCount 3, the fourth IOException makes this return false, and the error
        // is then published.
        if (!isInterrupted && downloadRetryCount < XmlConfigs.from(mContext).maxTaskRetryCount) {
            ++downloadRetryCount
            val retryWaitSeconds = XmlConfigs.from(mContext).retryWaitSeconds
            // Reports the reconnecting state with the wait in seconds and the failure message, or
            // an empty string if the message is null.
            mPublisher.publishConnecting(retryWaitSeconds, mContext.getString(R.string.network_reconnecting), throwable.message
                    ?: "")

            synchronized(lockInterrupted) {
                try {
                    // For example, retryWaitSeconds 5 waits 5000 ms, unless pause() or stop()
                    // notifies the lock first.
                    lockInterrupted.wait((retryWaitSeconds * 1000).toLong())
                } catch (e: Exception) {
                    LogUtil.e(TAG, "" + e)
                }
            }
            // startSync recomputes the offset from the file length, so the retry resumes after the
            // bytes already written.
            startSync()
            return true
        }
        return false
    }

    @WorkerThread
    private fun close(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (e: IOException) {
        }
    }

    @Synchronized
    override fun pause(): Single<Session> {
        synchronized(lockInterrupted) {
            // Uses the same lock as the progress publish, so no progress update can slip in after
            // the pause; notify wakes a thread that is in a retry wait.
            mPublisher.onPaused()
            lockInterrupted.notify()
        }
        // Resolves to the last item the publisher emits before completing, or to the session
        // itself if it completes without emitting.
        return mPublisher.getObservable()
                .takeLast(1)
                .single(session)
    }

    @Synchronized
    override fun stop(): Single<Session> {
        synchronized(lockInterrupted) {
            // Mirrors pause(): the stop is published under the lock, and any retry wait is woken.
            mPublisher.onStopped()
            lockInterrupted.notify()
        }
        return mPublisher.getObservable()
                .takeLast(1)
                .single(session)
    }

    /**
     * Exposes the same publisher stream without starting any work.
     */
    override fun listen(): Observable<Session> {
        return mPublisher.getObservable()
    }

    override fun isRunning(): Boolean {
        synchronized(lockInterrupted) { return isRunning }
    }

    companion object {
        private val TAG = "SessionDownloader"
        /**
         * Size of the read buffer used on each copy iteration.
         */
        private val bufferSize = 64 * 1024
    }
}
