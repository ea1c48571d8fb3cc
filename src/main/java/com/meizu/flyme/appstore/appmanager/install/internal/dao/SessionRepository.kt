/*
 * Keeps database install-session records paired with the PackageInstaller sessions they point to.
 * openSessionMaybe reuses a stored record only while it still matches the task. Otherwise
 * createSession deletes the old record, its files and its system session, opens a new system
 * session and inserts a fresh record. Construction resolves the installer, DAO and expiry window,
 * then schedules a cleanup on the IO scheduler that abandons system sessions with no record or an
 * expired one.
 */
package com.meizu.flyme.appstore.appmanager.install.internal.dao

import android.content.Context
import android.content.pm.PackageInstaller
import androidx.annotation.WorkerThread
import com.meizu.flyme.appstore.appmanager.config.XmlConfigs
import com.meizu.flyme.appstore.appmanager.install.AppTask
import com.meizu.flyme.appstore.appmanager.install.internal.exception.SessionCreateException
import com.meizu.flyme.appstore.appmanager.util.LogUtil
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.io.IOException

class SessionRepository(val mContext: Context) {
    private val mInstaller: PackageInstaller
    private val mDao: SessionDao
    private val expiredTime: Long
    private val allSysSession: List<PackageInstaller.SessionInfo>
        get() = mInstaller.mySessions

    fun openSessionMaybe(task: AppTask): Maybe<Session> {
        // A stored record is dropped if it is a MODE_FULL_INSTALL record whose ID the system no
        // longer lists, if its type differs from task.mode, or if its totalSize differs from
        // task.checkContentLength. Any drop empties the Maybe, so switchIfEmpty creates a new
        // session.
        return mDao.query(task.packageName, task.version)
                .doOnSuccess { session -> LogUtil.i(TAG, "query from db:$session") }
                .filter { session -> session.type != PackageInstaller.SessionParams.MODE_FULL_INSTALL || getSysSessionInfo(session.ID) != null }
                .filter { session ->
                    val pass = session.type == task.mode
                    if (!pass) {
                        LogUtil.e(TAG, "recreate session:$session from $task")
                    }
                    pass
                }
                .filter { session ->
                    val pass = session.totalSize == task.checkContentLength
                    if (!pass) {
                        LogUtil.e(TAG, "recreate session:$session from $task")
                    }
                    pass
                }
                .switchIfEmpty(createSession(task.packageName, task.version, task.mode))
    }

    fun query(pkg: String, version: Long): Maybe<Session> {
        return mDao.query(pkg, version)
    }

    fun queryAll(): List<Session> {
        return mDao.queryAll()
    }

    fun listen(pkg: String, version: Long): Flowable<Session> {
        return mDao.listen(pkg, version)
    }

    fun listenAll(): Flowable<List<Session>> {
        return mDao.listenAll()
    }

    private fun createSession(pkg: String, version: Long, mode: Int): MaybeSource<Session> {
        // The body runs only on subscription. It first deletes any existing record, system session
        // and files for the same pkg and version by blocking on the database. On success,
        // doOnSuccess inserts the new record.
        return Maybe.create<Session> { emitter ->
            removeSession(pkg, version)
            val params = PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL)
            // For modes other than 1, 2 and 3, the record keeps ID 0 and no system session is
            // opened.
            var id = 0
            try {
                // Only these task modes get a system install session
                if (mode == 2 || mode == 1 || mode == 3) {
                    id = mInstaller.createSession(params)
                }
                LogUtil.i(TAG, "createSession:$pkg,$version}"+","+id)
                emitter.onSuccess(Session(pkg, version, id).also { session ->
                    session.createdTime = System.currentTimeMillis()
                })
            } catch (e: IOException) {
                emitter.onError(SessionCreateException(e))
            }
        }.doOnSuccess { session ->
            insert(session)
        }
    }

    @WorkerThread
    fun removeSession(session: Session) {
        // removeSysSession logs and swallows its own exceptions, so the database row is deleted
        // even if abandoning fails.
        removeSysSession(session.ID)
        mDao.delete(session)
    }

    @WorkerThread
    fun removeSessionAndFile(session: Session) {
        removeSession(session)
        if (session.file != null) {
            session.file?.let {
                if (it.exists()) {
                    session.file?.delete()
                }
            }

        }

        if (session.viceFile != null) {
            session.viceFile?.let {
                if (it.exists()) {
                    session.viceFile?.delete()
                }
            }
        }
    }

    @WorkerThread
    fun removeSession(pkg: String, version: Long) {
        // blockingGet yields null when no record exists, in which case nothing is removed.
        mDao.query(pkg, version).blockingGet()?.let {
            removeSessionAndFile(it)
        }
    }

    @WorkerThread
    fun resetSession(session: Session): Observable<Session> {
        // The new record replaces the given one, because createSession first removes whatever is
        // stored under the same pkg and version.
        return Observable.just(session)
                .flatMapMaybe { createSession(session.pkg, session.version, session.type) }
    }

    fun update(session: Session) {
        mDao.update(session)
    }

    fun insert(session: Session) {
        mDao.inert(session)
    }

    private fun getSysSessionInfo(sessionId: Int): PackageInstaller.SessionInfo? {
        // Each read of allSysSession asks the installer again, so this reflects the current system
        // sessions.
        for (info in allSysSession) {
            if (info.sessionId == sessionId) {
                return info
            }
        }
        return null
    }

    fun removeSysSession(sessionId: Int) {
        try {
            // Abandoning is attempted only for IDs the installer still reports.
            if (mInstaller.getSessionInfo(sessionId) != null) {
                mInstaller.abandonSession(sessionId)
            }
        } catch (ignore: Exception) {
            LogUtil.e(TAG, "removeSysSession" + sessionId + ":" + ignore)
        }

    }

    /**
     * 清除系统Session缓存
     */
    @WorkerThread
    private fun cleanInvalidSysSessions() {
        val sessions = allSysSession
        val allSessions = queryAll()
        for (session in sessions) {
            var find = false
            var expired = false
            for (cachedSession in allSessions) {
                if (cachedSession.ID == session.sessionId) {
                    LogUtil.d(TAG,"session found in db:" + cachedSession)
                    find = true
                    // A createdTime of 0 or less never expires, so such a session is abandoned
                    // only when no record has its ID.
                    if (cachedSession.createdTime > 0) {
                        expired = System.currentTimeMillis() - cachedSession.createdTime > expiredTime
                    }
                }
            }
            // Example: with a 3-day window, a record created 4 days ago gives expired = true, and
            // its system session is abandoned while the database row stays.
            if (!find || expired) {
                LogUtil.e(TAG, "cleanInvalidSysSession:" + session.sessionId)
                removeSysSession(session.sessionId)
            }
        }
    }

    companion object {
        private const val TAG = "SessionRepository"
    }

    init {
        mInstaller = mContext.packageManager.packageInstaller
        // Construction fails with NullPointerException if the database or DAO is unavailable.
        mDao = SessionDatabase.getDatabase(mContext)?.sessionDao() ?: throw NullPointerException()
        // Days are converted to milliseconds: for example, sessionAliveDay 3 gives 3 × 86,400,000
        // = 259,200,000 ms.
        expiredTime = XmlConfigs.from(mContext).sessionAliveDay.toLong() * 24 * 60 * 60 * 1000
        // Cleanup runs asynchronously, so it may overlap with the first openSessionMaybe calls.
        Schedulers.io().scheduleDirect {
            cleanInvalidSysSessions()
        }
    }
}
