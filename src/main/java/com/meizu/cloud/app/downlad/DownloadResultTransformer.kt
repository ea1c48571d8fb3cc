/*
 * Makes the DownloadResult stream of one AppTask end in a result instead of silent completion or
 * an error. Items pass through, and only matching error codes get a new description. An upstream
 * that completes empty becomes one failure result, and an upstream error becomes one failure
 * result carrying the error text. The task mode picks INSTALL_FAIL or DOWNLOAD_FAIL. The context
 * is used only to load strings.
 */
package com.meizu.cloud.app.downlad

import android.content.Context
import com.meizu.flyme.appstore.appmanager.install.AppTask
import com.meizu.flyme.appstore.appmanager.install.DownloadResult
import com.meizu.flyme.appstore.appmanager.install.SessionState
import com.ruiwei.rv.gamecenter.R
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.functions.Function
import timber.log.Timber

class DownloadResultTransformer(val context: Context, val task: AppTask) :
    ObservableTransformer<DownloadResult, DownloadResult> {

    override fun apply(upstream: Observable<DownloadResult>): ObservableSource<DownloadResult> {
        return upstream.doOnNext {
            it.apply {
                // Only error codes -8 or -24 from this one package get the uninstall-and-reinstall
                // text; the code and other fields stay as they are.
                if ((it.errorCode == -8 || it.errorCode == -24) && "com.meizu.mcare" == it.pkg) {
                    it.errorDes = context.getString(R.string.uninstall_to_reinstall)
                }
            }
        }.switchIfEmpty(ObservableSource {
            // Mode 2 is an install task
            val state = if (task.mode == 2) {
                SessionState.INSTALL_FAIL
            } else {
                SessionState.DOWNLOAD_FAIL
            }
            val downloadResult = DownloadResult(task.packageName, task.version, state)
            downloadResult.apply {
                // Marks the empty-stream case; errorCode is not set here.
                errorMsg = "empty@" + AppDownloadHelper.TAG
                errorDes = context.getString(R.string.unexpected_exception)
            }
            // Hands the downstream observer a one-item stream that emits the result and completes.
            Observable.just(downloadResult).subscribe(it)
        }).onErrorResumeNext(Function {
            Timber.e("onError:${it} @start($task)")
            val state = if (task.mode == 2) {
                SessionState.INSTALL_FAIL
            } else {
                SessionState.DOWNLOAD_FAIL
            }
            val downloadResult = DownloadResult(task.packageName, task.version, state)
            // Matched by substring, so a message such as "not enough space on disk" gives -1004
            // and the storage text; a null message takes the -1000 branch, where errorMsg falls
            // back to toString().
            if (it.message?.contains("not enough space") == true) {
                downloadResult.apply {
                    errorCode = -1004
                    errorDes = context.getString(R.string.insufficient_storage)
                    errorMsg = it.message
                }
            } else {
                downloadResult.apply {
                    errorMsg = it.message ?: it.toString()
                    errorDes = context.getString(R.string.unexpected_exception)
                    errorCode = -1000
                }
            }
            Observable.just(downloadResult)
        })
    }
}
