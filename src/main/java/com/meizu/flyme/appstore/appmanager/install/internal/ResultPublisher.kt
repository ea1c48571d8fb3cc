/*
 * Holds one session and pushes the result of session.shadowClone() to observers as its state moves
 * through downloading and installing. Each state method sets state and error fields on the shared
 * session under the instance lock, then emits through a BehaviorSubject so late subscribers get
 * the latest value. Terminal methods also complete the subject, after which later emissions are
 * dropped. A per-second timer writes speed and remaining time into the session, and
 * publishConnecting emits a countdown of connecting messages. Both timers are disposed when the
 * stream from getObservable terminates.
 */
package com.meizu.flyme.appstore.appmanager.install.internal

import com.meizu.flyme.appstore.appmanager.install.SessionState
import com.meizu.flyme.appstore.appmanager.install.internal.dao.Session
import com.meizu.flyme.appstore.appmanager.util.LogUtil
import com.meizu.flyme.appstore.appmanager.util.SpeedCalculator

import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

import java.util.concurrent.TimeUnit

/**
 * 描述 : Session状态更新，推送
 */

class ResultPublisher(val session: Session) {
    companion object {
        private val TAG = "ResultPublisher"
    }

    /**
     * Replays the latest emitted value to each new subscriber.
     */
    private val publisher: BehaviorSubject<Session> = BehaviorSubject.create()
    /**
     * Holds the speed timer and every connecting countdown so they stop together.
     */
    private val disposes = CompositeDisposable()

    /**
     * Zero means no baseline has been read yet.
     */
    private var lastSize: Long = 0
    private val speedCalculator = SpeedCalculator()

    init {
        disposes.add(calculateSpeed())
    }

    fun getObservable(): Observable<Session> {
        // Values are delivered on an io thread, and trampoline keeps the downstream on that same
        // thread. LATEST drops intermediate values when a consumer lags and keeps only the newest.
        return publisher.observeOn(Schedulers.io())
                .observeOn(Schedulers.trampoline())
                .toFlowable(BackpressureStrategy.LATEST)
                .toObservable()
                .doOnError { e -> LogUtil.e(TAG, e.toString()) }
                .doOnTerminate {
                    LogUtil.d(TAG, "OnTerminate--->$session")
                    // Stops both timers once the stream ends, which happens only through this
                    // observable's termination.
                    disposes.dispose()
                }
    }

    @Synchronized
    fun onWaiting() {
        clearError()
        session.state = SessionState.WAITING
        publisher.onNext(session.shadowClone())
    }

    @Synchronized
    fun onConnecting(errorDes: String) {
        session.state = SessionState.CONNECTING
        clearError()
        session.errorDes = errorDes
        publisher.onNext(session.shadowClone())
    }

    @Synchronized
    fun onStarted() {
        session.state = SessionState.STARTED
        clearError()
        publisher.onNext(session.shadowClone())
    }

    @Synchronized
    fun onDownloading() {
        session.state = SessionState.DOWNLOADING
        clearError()
        publisher.onNext(session.shadowClone())
    }

    @Synchronized
    fun onDownloadSuccess() {
        session.state = SessionState.DOWNLOAD_SUCCESS
        clearError()
        publisher.onNext(session.shadowClone())
    }

    @Synchronized
    fun onDownloadFail(errorDes: String, errorCode: Int) {
        session.errorCode = errorCode
        session.errorDes = errorDes
        session.state = SessionState.DOWNLOAD_FAIL
        publisher.onNext(session.shadowClone())
        // Download failure ends the stream right after the failing value is sent.
        publisher.onComplete()
    }

    @Synchronized
    fun onInstallStart() {
        clearError()
        session.state = SessionState.INSTALL_START
        publisher.onNext(session.shadowClone())
    }

    @Synchronized
    fun onInstallSuccess() {
        session.state = SessionState.INSTALL_SUCCESS
        clearError()
        publisher.onNext(session.shadowClone())
        publisher.onComplete()
    }

    @Synchronized
    fun onInstallFail(errorDes: String, errorCode: Int) {
        session.errorCode = errorCode
        session.errorDes = errorDes
        session.state = SessionState.INSTALL_FAIL
        publisher.onNext(session.shadowClone())
        publisher.onComplete()
    }


    @Synchronized
    fun onError(e: Throwable) {
        publisher.onError(e)
        publisher.onComplete()
    }

    @Synchronized
    fun onPaused() {
        clearError()
        session.state = SessionState.PAUSED
        publisher.onNext(session.shadowClone())
        // Pausing also ends the stream, so resuming needs a new publisher.
        publisher.onComplete()
    }

    @Synchronized
    fun onStopped() {
        // Cancel always reports this fixed code and the text CANCEL.
        session.errorCode = -1001
        session.errorMsg = "CANCEL"
        session.errorDes = "CANCEL"
        session.state = SessionState.CANCELED
        publisher.onNext(session.shadowClone())
        publisher.onComplete()
    }

    private fun clearError() {
        session.clearError()
    }

    @Synchronized
    fun onCompleted() {
        publisher.onComplete()
    }

    @Synchronized
    fun onNext() {
        publisher.onNext(session.shadowClone())
    }

    fun publishConnecting(waitSeconds: Int, errorDes: String, errorMsg: String?) {
        // Emits waitSeconds ticks, one per second, starting at once; for example, waitSeconds 3
        // gives v = 0, 1, 2.
        val disposable = Observable.intervalRange(0, waitSeconds.toLong(), 0, 1, TimeUnit.SECONDS, Schedulers.io())
                .subscribe { v -> synchronized(this@ResultPublisher) {
                    // Once the subject has completed or failed, the remaining ticks publish
                    // nothing.
                    if (publisher.hasComplete() || publisher.hasThrowable()) return@synchronized
                    clearError()
                    var dots = ""
                    // The number of dots cycles from one to five, so tick 7 shows three dots.
                    when (v % 5) {
                        0L -> dots = "."
                        1L -> dots = ".."
                        2L -> dots = "..."
                        3L -> dots = "...."
                        4L -> dots = "....."
                    }
                    session.errorDes = errorDes + dots
                    // errorMsg is replaced only when one was given.
                    if (errorMsg != null) session.errorMsg = errorMsg
                    session.state = SessionState.CONNECTING
                    publisher.onNext(session.shadowClone())
                } }
        disposes.add(disposable)
    }

    private fun calculateSpeed(): Disposable {
        return Observable.interval(1, TimeUnit.SECONDS, Schedulers.io())
                .subscribe({
                    // The first tick that sees a nonzero size only records it as a baseline. While
                    // nothing has been downloaded, the baseline keeps being read.
                    if (lastSize == 0L) {
                        lastSize = session.allDownloadedSize
                    } else {
                        val currentSize = session.allDownloadedSize
                        // Example: sizes of 1000 then 1500 feed 500 bytes for that second into the
                        // calculator.
                        speedCalculator.putCache((currentSize - lastSize).toInt())
                        session.speed = speedCalculator.calAverageSpeed().toInt()
                        // The remaining bytes, totalSize minus currentSize, are turned into the
                        // estimated time left.
                        session.leftTime = speedCalculator.calTime(session.totalSize - currentSize)
                        lastSize = currentSize
                    }
                }, { })
    }

}
