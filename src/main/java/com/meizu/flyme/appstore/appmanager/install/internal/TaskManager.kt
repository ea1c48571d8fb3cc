/*
 * Runs app download, install and patch jobs, one job per package and version. start opens a
 * session from SessionRepository, wraps it in an installer, downloader or patcher, and then runs
 * it, queues it, or joins a job already running for the same key. Three queues guarded by
 * lockQueue hold waiting, working and beyond-queue jobs, and the working count is capped by
 * XmlConfigs maxTaskThreadCount. When a job ends it is popped and startNext promotes one waiting
 * job. pause and stop take the job off the queues and move the job, or its stored session, to
 * PAUSED or CANCELED; a latch registered by pause makes a following start for the same key wait
 * for it.
 */
package com.meizu.flyme.appstore.appmanager.install.internal

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import com.meizu.flyme.appstore.appmanager.config.XmlConfigs
import com.meizu.flyme.appstore.appmanager.install.AppTask
import com.meizu.flyme.appstore.appmanager.install.DownloadResult
import com.meizu.flyme.appstore.appmanager.install.SessionState
import com.meizu.flyme.appstore.appmanager.install.internal.dao.Session
import com.meizu.flyme.appstore.appmanager.install.internal.dao.SessionRepository
import com.meizu.flyme.appstore.appmanager.install.internal.exception.ExceptionTransformer
import com.meizu.flyme.appstore.appmanager.install.internal.transformer.Transform2Dao
import com.meizu.flyme.appstore.appmanager.install.internal.transformer.Transform2Intercept
import com.meizu.flyme.appstore.appmanager.install.internal.transformer.Transform2Result
import com.meizu.flyme.appstore.appmanager.util.LogUtil
import com.meizu.flyme.appstore.appmanager.util.PriorityThreadFactory
import com.meizu.flyme.appstore.appmanager.util.SingletonHolder
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class TaskManager private constructor(val mContext: Context) {
    private val TAG = "TaskManager"

    /**
     * Single-thread executor. start, startSession and pause subscribe on it, so their session
     * opening and queue decisions run one at a time; stop and the listing methods use
     * Schedulers.io instead.
     */
    private val mSingleScheduler = ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
            LinkedBlockingQueue<Runnable>(), PriorityThreadFactory("TaskManager", 1))

    private val mRepository = SessionRepository(mContext)

    /**
     * The queues are concurrent, but check-then-offer sequences still need this lock to be atomic,
     * so every compound read or write of the three queues holds it.
     */
    private val lockQueue = Any()
    private val waitingQueue = ConcurrentLinkedQueue<ITask<Session>>()
    private val workingQueue = ConcurrentLinkedQueue<ITask<Session>>()
    /**
     * Holds jobs whose session isBeyondQueue. They are started at once regardless of
     * maxTaskThreadCount and are not counted by workingCount.
     */
    private val beyondQueue = ConcurrentLinkedQueue<ITask<Session>>()
    /**
     * Keyed by package plus version as a concatenated string, e.g. "com.app" and 12 give
     * "com.app12". Entries live only while a pause is in flight.
     */
    private val pauseLatchMap = ConcurrentHashMap<String, CountDownLatch>()

    /**
     * The private constructor is handed to SingletonHolder, so instances are obtained through the
     * companion with a Context.
     */
    companion object : SingletonHolder<Context, TaskManager>(::TaskManager)


    /********************************************************************************
     * 开始或添加下载/安装/更新任务
     ********************************************************************************/
    fun start(task: AppTask): Observable<DownloadResult> {
        // If a pause for this key is still in flight, the calling thread blocks for up to 3
        // seconds until it counts down. An interrupt is swallowed, and a timeout simply proceeds.
        val latch = synchronized(pauseLatchMap) { pauseLatchMap[task.packageName + task.version] }
        if (latch != null && latch.count > 0) {
            try {
                latch.await(3, TimeUnit.SECONDS)
            } catch (e: InterruptedException) {
            }
        }

        // The lookup runs on the single scheduler. A job already queued and running for this
        // package and version is joined rather than started a second time.
        return Observable.just(task).subscribeOn(Schedulers.from(mSingleScheduler)).flatMap {
            val iTask = getFromQueue(task.packageName, task.version)
            if (iTask != null && iTask.isRunning()) {
                return@flatMap listenSession(iTask)
            } else {
                return@flatMap startSession(task)
            }
        }
    }

    /**
     * Emits the current session snapshot before the job's own stream, so a late subscriber sees
     * the present state immediately.
     */
    private fun listenSession(iTask: ITask<Session>): Observable<DownloadResult> {
        return Observable.just(iTask).flatMap { _ ->
            Observable.just(iTask.session).concatWith(iTask.listen())
        }.compose(ExceptionTransformer(mContext, iTask.session)).compose(Transform2Result())
    }

    private fun startSession(task: AppTask): Observable<DownloadResult> {
        return Observable.just(task).subscribeOn(Schedulers.from(mSingleScheduler)).observeOn(Schedulers.from(mSingleScheduler))
                .flatMap { _ -> mRepository.openSessionMaybe(task).toObservable() }.map { session ->
                    var iTask: ITask<Session>? = null
                    // mode: 0 download, 1/2 install from network/file, 3 patch
                    when (task.mode) {
                        AppTask.MODE_INSTALL_URL, AppTask.MODE_INSTALL_FILE -> {
                            iTask = createInstaller(session, task)
                        }
                        AppTask.MODE_DOWNLOAD -> {
                            iTask = createDownloader(session, task)
                        }
                        AppTask.MODE_PATCH -> {
                            iTask = createPatcher(session, task)
                        }
                    }
                    // A mode matching none of the branches leaves null here, and the non-null
                    // assertion below then fails the stream, which reaches doOnError.
                    iTask
                }.flatMap {
                    var ret: Observable<Session>
                    val session = it!!.session
                    // File installs start directly without going through the queues. Every other
                    // type is reset to WAITING with errors cleared and emitted first, so observers
                    // see WAITING before enqueue decides to run or hold it.
                    when (session.type) {
                        AppTask.MODE_INSTALL_FILE -> {
                            ret = it.start().compose(ExceptionTransformer(mContext, session))
                        }
                        else -> {
                            session.state = SessionState.WAITING
                            session.clearError()

                            ret = Observable.just(session).concatWith(enqueue(it))
                                    .compose(ExceptionTransformer(mContext, session))
                        }
                    }
                    ret
                }.compose(::onErrorOperation).compose(Transform2Intercept()).compose(Transform2Dao(mRepository))
                .compose(Transform2Result())
                .doOnNext {
                    // Progress updates are logged at debug level and other states at info. Any
                    // terminal state pops the job and promotes the next; doOnComplete can repeat
                    // this, which is harmless because popping an absent job removes nothing.
                    if (it.mState == SessionState.DOWNLOADING) {
                        LogUtil.d(TAG, "onNext:$it")
                    } else {
                        LogUtil.i(TAG, "onNext:$it")
                    }
                    if (it.mState.isTerminated) {
                        popFromQueue(task.packageName, task.version)
                        startNext()
                    }
                }
                .doOnError {
                    LogUtil.e(TAG, it.toString())
                    popFromQueue(task.packageName, task.version)
                    startNext()
                }
                .doOnComplete {
                    LogUtil.i(TAG, "onComplete:$task")
                    popFromQueue(task.packageName, task.version)
                    startNext()
                }.doOnTerminate {
                    LogUtil.i(TAG, "onTerminate:$task")
                }
    }

    @SuppressLint("CheckResult")
    private fun enqueue(task: ITask<Session>): Observable<Session> {
        // Decision order: a job already queued is only listened to; a beyond-queue job is offered
        // and started; otherwise it starts if under the cap, else it waits.
        return Observable.just(task).flatMap {
            if (isInQueue(it)) {
                it.listen()
            } else {
                if (it.session.isBeyondQueue) {
                    synchronized(lockQueue) {
                        beyondQueue.offer(it)
                        it.start()
                    }
                } else {
                    val maxThreads = XmlConfigs.from(mContext).maxTaskThreadCount
                    // The count check and the offer share one lock, so two concurrent enqueues
                    // cannot both pass. Example: with a cap of 2 and two unfinished working jobs,
                    // this yields false and the job goes to waitingQueue.
                    if (synchronized(lockQueue) { workingCount < maxThreads && workingQueue.offer(it) }) {
                        synchronized(lockQueue) {
                            LogUtil.i(TAG, "start:" + it.session.toString())
                            it.start()
                        }
                    } else {
                        // Checked again because the lock was released after the failed capacity
                        // test.
                        if (!isInQueue(it)) {
                            //没有添加过，则添加
                            synchronized(lockQueue) {
                                LogUtil.i(TAG, "enqueue:" + it.session.toString())
                                waitingQueue.offer(it)
                            }
                        }
                        // For a waiting job this stream emits nothing new until startNext starts
                        // the job.
                        it.listen()
                    }
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun startNext() {
        synchronized(lockQueue) {
            if (waitingQueue.size > 0) {
                val maxThreads = XmlConfigs.from(mContext).maxTaskThreadCount
                if (workingCount < maxThreads) {
                    val t = waitingQueue.poll()
                    if (t != null && !t.session.isTerminated && !isInQueue(t)) {
                        workingQueue.offer(t)
                        LogUtil.i(TAG, "startNext:" + t.session.toString())
                        t.start().subscribe({ }, {})
                    }
                }
            }
        }
    }


    /**
     * Removes the matching job from all three queues and returns it, or null if none matches. A
     * null removal leaves the queues unchanged.
     */
    private fun popFromQueue(packageName: String, version: Long): ITask<Session>? {
        val iTask = getFromQueue(packageName, version)
        synchronized(lockQueue) {
            workingQueue.remove(iTask)
            waitingQueue.remove(iTask)
            beyondQueue.remove(iTask)
        }
        return iTask
    }

    private fun isInQueue(task: ITask<Session>): Boolean {
        val iTask = getFromQueue(task.session.pkg, task.session.version)
        return iTask != null
    }

    /**
     * A job is identified by package name and version alone. Queues are searched waiting, then
     * working, then beyond, and the first match wins.
     */
    private fun getFromQueue(pkg: String, version: Long): ITask<Session>? {
        synchronized(lockQueue) {
            for (w in waitingQueue) {
                if (TextUtils.equals(w.session.pkg, pkg) && w.session.version == version)
                    return w
            }

            for (w in workingQueue) {
                if (TextUtils.equals(w.session.pkg, pkg) && w.session.version == version)
                    return w
            }

            for (w in beyondQueue) {
                if (TextUtils.equals(w.session.pkg, pkg) && w.session.version == version)
                    return w
            }

            return null
        }
    }

    /**
     * Copies the shared fields onto the session. URL installs also carry download checks and
     * backup URLs, and file installs only the file path.
     */
    private fun createInstaller(session: Session, task: AppTask): SessionInstaller {
        session.type = task.mode
        session.name = task.appName
        session.versionName = task.versionN
        session.beyondQueue = if (task.beyondQueue) 1 else 0
        when (task.mode) {
            AppTask.MODE_INSTALL_URL -> {
                session.url = task.url
                session.checkContentLength = task.checkContentLength
                session.checkMD5 = task.checkMd5
                session.backupUrls = task.backupUrls
                session.checkUsageSize = task.checkUsageSize
            }
            AppTask.MODE_INSTALL_FILE -> {
                session.file = File(task.filePath)
            }
            else -> {
            }
        }
        return SessionInstaller(mContext, session)
    }

    private fun createDownloader(session: Session, task: AppTask): SessionDownloader {
        session.type = task.mode
        session.name = task.appName
        session.versionName = task.versionN
        session.url = task.url
        session.backupUrls = task.backupUrls
        session.checkContentLength = task.checkContentLength
        session.file = File(task.filePath)
        session.beyondQueue = if (task.beyondQueue) 1 else 0
        return SessionDownloader(mContext, session)
    }

    /**
     * Both parts wrap the same Session. Because the mode is PATCH, createInstaller takes its empty
     * branch and keeps the url and file the downloader set.
     */
    private fun createPatcher(session: Session, task: AppTask): SessionPatcher {
        val downloader = createDownloader(session, task)
        val installer = createInstaller(session, task)
        return SessionPatcher(mContext, downloader, installer)
    }

    /********************************************************************************
     * 暂停或停止下载/安装/更新任务
     ********************************************************************************/
    @SuppressLint("CheckResult")
    fun pause(pkg: String, version: Long): Single<DownloadResult> {
        // The latch is registered before the job is popped, so a start arriving meanwhile waits
        // for this pause.
        val latch = CountDownLatch(1)
        synchronized(pauseLatchMap) {
            pauseLatchMap.put(pkg + version, latch)
        }

        val result = DownloadResult(pkg, version, SessionState.PAUSED)
        val t = popFromQueue(pkg, version)
        if (t != null) {
            LogUtil.i(TAG, "pause in queue:" + t.session.toString())
            val single: Single<DownloadResult>
            // A job whose state is not operable is reported as it is, without calling pause on it.
            if (!t.session.state.isOperability) {
                single = Single.just(DownloadResult(pkg, version, t.session.state))
            } else {
                // Errors are mapped through ExceptionTransformer, and if none yields a result, the
                // call ends with the plain PAUSED result.
                single = t.pause().subscribeOn(Schedulers.from(mSingleScheduler)).toObservable().compose(ExceptionTransformer(mContext, t.session)).compose(Transform2Result())
                        .singleOrError().onErrorReturnItem(result)
            }

            // remove(key, latch) drops the entry only if it still holds this latch, leaving a
            // newer pause's latch alone. The second pop clears any re-queued job before a waiting
            // one is promoted.
            return single.doOnTerminate {
                synchronized(latch) {
                    latch.countDown()
                    synchronized(pauseLatchMap) {
                        pauseLatchMap.remove(pkg + version, latch)
                    }
                }

                popFromQueue(pkg, version)
                startNext()
            }
        } else {
            LogUtil.i(TAG, "pause in db:$pkg,$version")
            // No queued job exists, so the stored session is marked PAUSED and persisted through
            // Transform2Dao. When nothing is stored, single emits the default PAUSED result.
            return mRepository.query(pkg, version).subscribeOn(Schedulers.from(mSingleScheduler)).toObservable().doOnNext { it.state = SessionState.PAUSED }.compose(Transform2Intercept())
                    .compose(Transform2Dao(mRepository)).compose(Transform2Result()).single(result)
                    .doOnTerminate {
                        synchronized(latch) {
                            latch.countDown()
                            synchronized(pauseLatchMap) {
                                pauseLatchMap.remove(pkg + version, latch)
                            }
                        }
                    }
        }
    }

    @SuppressLint("CheckResult")
    fun stop(pkg: String, version: Long): Single<DownloadResult> {
        // Same flow as pause but with no latch and on the io scheduler. Failures and empty results
        // become CANCELED.
        val result = DownloadResult(pkg, version, SessionState.CANCELED)
        val t = popFromQueue(pkg, version)
        if (t != null) {
            LogUtil.i(TAG, "stop in queue:" + t.session.toString())
            val single: Single<DownloadResult>
            if (!t.session.state.isOperability) {
                single = Single.just(DownloadResult(pkg, version, t.session.state))
            } else {
                single = t.stop().subscribeOn(Schedulers.io()).toObservable().compose(Transform2Result())
                        .single(result).onErrorReturn { result }
            }

            return single.doOnTerminate {
                popFromQueue(pkg, version)
                startNext()

                LogUtil.i(TAG, "stopped:" + t.session.toString())
            }
        } else {
            LogUtil.i(TAG, "stop in db:" + pkg + version)
            return mRepository.query(pkg, version).toObservable().subscribeOn(Schedulers.io()).doOnNext {
                it.state = SessionState.CANCELED
            }.compose(Transform2Intercept()).compose(Transform2Dao(mRepository)).compose(Transform2Result()).single(result)
        }
    }

    /**
     * Snapshots all three queues under the lock; each pause then pops its own job and may promote
     * waiting ones.
     */
    @Synchronized
    fun pauseAll(): Observable<DownloadResult> {
        synchronized(lockQueue) {
            val list = ArrayList<ITask<Session>>()
            list.addAll(waitingQueue)
            list.addAll(workingQueue)
            list.addAll(beyondQueue)
            return Observable.fromIterable<ITask<Session>>(list).flatMapSingle {
                pause(it.session.pkg, it.session.version)
            }
        }
    }


    /********************************************************************************
     * 获取字下载/安装/更新任务的状态
     ********************************************************************************/

    fun listenAll(): Observable<DownloadResult> {
        // The repository emits lists of sessions, which are flattened into one DownloadResult per
        // session.
        return mRepository.listenAll().flatMapIterable { it }.subscribeOn(Schedulers.io()).toObservable().compose(Transform2Result())
                .doOnError { t -> LogUtil.e(TAG, "listenAll onError:$t") }
    }

    /**
     * queryAll runs when this method is called, on the caller's thread, because subscribeOn only
     * affects the emission that follows.
     */
    fun getAll(): Single<List<DownloadResult>> {
        return Flowable.fromIterable(mRepository.queryAll()).
                subscribeOn(Schedulers.io()).toObservable().compose(Transform2Result())
                .toList().doOnError { t -> LogUtil.e(TAG, "getAll onError:$t") }
    }

    /**
     * Terminated jobs still sitting in workingQueue are not counted, so they do not hold a slot
     * against the cap.
     */
    val workingCount: Int
        get() {
            synchronized(lockQueue) {
                var count = 0
                for (w in workingQueue) {
                    if (!w.session.isTerminated) {
                        count += 1
                    }
                }
                return count
            }
        }

    /**
     * 下载失败时的一些操作，这里主要是"Requested Range Not Satisfiable"的处理
     */
    private fun onErrorOperation(upstream: Observable<Session>): ObservableSource<Session> {
        // For a DOWNLOAD_FAIL whose message reports an unsatisfiable range, the stored session is
        // reset. The original error fields and the DOWNLOAD_FAIL state are then copied back, so
        // downstream still sees the failure while the store holds the reset session.
        return upstream.flatMap {
            if (it.state == SessionState.DOWNLOAD_FAIL) {
                val errorMsg = it.errorMsg
                if (errorMsg != null && errorMsg.contains("Requested Range Not Satisfiable")) {
                    LogUtil.e(TAG, "Requested Range Not Satisfiable, reset " + it)
                    return@flatMap mRepository.resetSession(it).doOnNext { session ->
                        session.errorCode = it.errorCode
                        session.errorDes = it.errorDes
                        session.errorMsg = it.errorMsg
                        session.state = SessionState.DOWNLOAD_FAIL
                    }
                }
            }
            return@flatMap Observable.just(it)
        }
    }
}
