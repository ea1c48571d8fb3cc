/*
 * Runs a patch-based update for one session. If the session file is not already fully downloaded,
 * it downloads it first. It then combines that file with the APK of the installed package to build
 * a new APK and passes the new APK to the installer. Progress from the downloader, the patch step
 * and the installer is relayed through one ResultPublisher, which start and listen expose. pause
 * and stop go to whichever stage is running, or else answer from the publisher. lockState
 * serialises session-state changes and the calls into the downloader and installer.
 */
package com.meizu.flyme.appstore.appmanager.install.internal

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import com.meizu.flyme.appstore.appmanager.R
import com.meizu.flyme.appstore.appmanager.install.SessionState
import com.meizu.flyme.appstore.appmanager.install.internal.dao.Session
import com.meizu.flyme.appstore.appmanager.util.LogUtil
import com.meizu.upgrade.Bspatch
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.TimeUnit

internal class SessionPatcher(private val context: Context,
                              private val downloader: SessionDownloader,
                              private val installer: SessionInstaller): ITask<Session> {
    companion object {
        private const val TAG = "SessionPatcher"
        /**
         * Bspatch return code for success; any other value marks the session PATCH_FAIL.
         */
        private const val PATCH_SUCCESS = 0
    }

    /**
     * This is the installer's own Session object, so state written here is the state the installer
     * sees.
     */
    override val session: Session = installer.session
    private val publisher = ResultPublisher(session)
    /**
     * Monitor guarding session-state reads and writes and the start, pause and stop calls into the
     * downloader and installer.
     */
    private val lockState = Any()

    override fun isRunning(): Boolean {
        synchronized(lockState) {
            return downloader.isRunning() || installer.isRunning() || isPatching()
        }
    }

    /**
     * PATCH_SUCCESS also counts as patching, so the time between a finished patch and any later
     * state change still reports as running.
     */
    private fun isPatching(): Boolean {
        synchronized(lockState) {
            return session.state == SessionState.PATCHING
                    || session.state == SessionState.PATCH_SUCCESS
        }
    }

    /**
     * A file that is already complete skips the download. Otherwise each downloader update is
     * emitted, and only a DOWNLOAD_SUCCESS update has the patch-install stream appended after it.
     * The inner subscription starts here, before the caller subscribes. The returned stream
     * disposes that subscription once the publisher terminates.
     */
    @SuppressLint("CheckResult")
    override fun start(): Observable<Session> {
        val startOb =
        if (isDownloaded()) {
            installPatch()
        } else {
            synchronized(lockState) {
                downloader.start().flatMap {
                    if (it.state == SessionState.DOWNLOAD_SUCCESS) {
                        Observable.just(it).concatWith(
                                installPatch())
                    } else {
                        Observable.just(it)
                    }
                }
            }
        }
        val startDs = startOb.subscribe({
            publisher.onNext()
            // Only a terminated session completes the publisher; earlier updates just push onNext.
            if (it.isTerminated) {
                publisher.onCompleted()
            }
        }, { it: Throwable ->
            LogUtil.e(TAG, "start() exception:$it")
            publisher.onError(it)
        })
        return publisher.getObservable().doAfterTerminate {
            startDs.dispose()
        }
    }

    /**
     * Complete means a known positive size that equals the file length. For example, totalSize 0
     * is never complete, so an unknown size always goes through the downloader.
     */
    private fun isDownloaded(): Boolean {
        return session.totalSize > 0 && session.file?.exists() == true
                && session.file?.length() == session.totalSize
    }

    /**
     * Precedence runs downloader, then installer, then the finished-download or patching case, and
     * finally the idle case.
     */
    override fun pause(): Single<Session> {
        return if (downloader.isRunning()) {
            synchronized(lockState) {
                downloader.pause()
            }
        } else if (installer.isRunning()) {
            synchronized(lockState) {
                installer.pause()
            }
        } else if (isDownloaded() || isPatching()) {
            // A patch in progress cannot be interrupted, so the caller gets the publisher's first
            // emission, or the session itself if the publisher completes empty.
            publisher.getObservable().first(session)
        } else {
            synchronized(lockState) {
                // When idle, a paused state is published, and the result is the last emission, or
                // the session if there is none.
                publisher.onPaused()
                publisher.getObservable().takeLast(1).single(session)
            }
        }
    }

    override fun stop(): Single<Session> {
        return if (downloader.isRunning()) {
            synchronized(lockState) {
                downloader.stop()
            }
        } else if (installer.isRunning()) {
            synchronized(lockState) {
                installer.stop()
            }
        } else if (isDownloaded() || isPatching()) {
            publisher.getObservable().first(session)
        } else {
            synchronized(lockState) {
                publisher.onStopped()
                publisher.getObservable().takeLast(1).single(session)
            }
        }
    }

    override fun listen(): Observable<Session> {
        return publisher.getObservable()
    }

    /**
     * PATCHING is emitted first. The patch then runs on the io scheduler with a 10-minute timeout.
     * Only a PATCH_SUCCESS result switches to the installer stream; a failure is passed through
     * unchanged.
     */
    @SuppressLint("RxLeakedSubscription", "RxDefaultScheduler", "CheckResult")
    private fun installPatch(): Observable<Session> {
        val oldApkPath = session.file?.path
        val pkgApkPath = getPackageApkPatch(context, session.pkg)
        // The output sits next to the downloaded file. For example, "/d/app.patch" gives
        // "/d/app.patch.apk".
        val newApkPath = "${session.file?.path}.apk"
        val patchInstallOb = Observable.create<Session> {
            session.state = SessionState.PATCHING
            it.onNext(session)
            it.onComplete()
        }.concatWith(Observable.create {
            LogUtil.i(TAG, "patch:$pkgApkPath+$oldApkPath=$newApkPath")
            try {
                // Per the log line above, the installed APK plus the downloaded file produce
                // newApkPath.
                val result = Bspatch.applyPatchToNewApk(pkgApkPath, newApkPath, oldApkPath)
                if (result == PATCH_SUCCESS) {
                    synchronized(lockState) {
                        session.state = SessionState.PATCH_SUCCESS
                    }
                    it.onNext(session)
                } else {
                    setPatchFail("patch fail")
                    it.onNext(session)
                }
            } catch (e: Throwable) {
                setPatchFail("patch exception:$e")
                it.onNext(session)
            }
            it.onComplete()
        }.subscribeOn(Schedulers.io()).timeout(10, TimeUnit.MINUTES)
                .flatMap {
                    if (it.state == SessionState.PATCH_SUCCESS) {
                        startInstaller(File(newApkPath))
                    } else {
                        Observable.just(it)
                    }
                }.doOnTerminate {
                    // Both files are deleted only on these final states. Any other state at
                    // termination leaves them on disk.
                    if (session.state == SessionState.INSTALL_FAIL
                            || session.state == SessionState.INSTALL_SUCCESS
                            || session.state == SessionState.PATCH_FAIL) {
                        File(oldApkPath!!).delete()
                        File(newApkPath).delete()
                    }
                })
        return patchInstallOb
    }

    /**
     * Returns the installed package's source APK path, or null if the package is not installed.
     */
    private fun getPackageApkPatch(context: Context, packageName: String): String? {
        val manager = context.packageManager
        var packageInfo: PackageInfo? = null
        try {
            packageInfo = manager.getPackageInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            LogUtil.e(TAG, "queryPackageInfoByPackageName:${e.message}")
        }
        return packageInfo?.applicationInfo?.sourceDir
    }

    /**
     * Records the failure details and sets PATCH_FAIL in one locked step.
     */
    private fun setPatchFail(msg: String) {
        synchronized(lockState) {
            session.errorMsg = msg
            session.errorDes = context.getString(R.string.patch_fail)
            session.errorCode = -1006
            session.state = SessionState.PATCH_FAIL
        }
    }

    /**
     * Points the shared session at the generated APK and resets progress to 0 before the installer
     * starts.
     */
    private fun startInstaller(apkFile: File): Observable<Session> {
        installer.session.type = 2
        installer.session.file = apkFile
        installer.session.currentSize = 0
        return synchronized(lockState) {
            installer.start()
        }
    }
}
