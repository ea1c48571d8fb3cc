/*
 * Turns each DownloadResult for one DownloadWrapper into the app's own State value. As a side
 * effect it writes the result and its error fields into the wrapper. That write happens on every
 * item, so each result replaces the previous error info even when the new values are empty.
 * Downstream reads the wrapper's fields as matching the state it receives.
 */
package com.meizu.cloud.app.downlad

import android.content.Context
import com.meizu.flyme.appstore.appmanager.install.DownloadResult
import com.meizu.flyme.appstore.appmanager.install.SessionState
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import kotlin.jvm.JvmStatic

class StateTransformer(val context: Context, val wrapper: DownloadWrapper) :
    ObservableTransformer<DownloadResult, State.StateEnum> {

    override fun apply(upstream: Observable<DownloadResult>): ObservableSource<State.StateEnum> {
        // Runs per item inside map, so the wrapper is updated before downstream sees the mapped
        // state.
        return upstream.map { downloadResult -> transformState(downloadResult, wrapper) }
    }

    companion object {
        /** Copies the result's error info into [wrapper] and maps its session state. */
        @JvmStatic
        fun transformState(result: DownloadResult, wrapper: DownloadWrapper): State.StateEnum {
            // Stores the whole result so fields not copied below stay reachable through the
            // wrapper.
            wrapper.downloadResult = result
            wrapper.errorMessage = result.errorMsg
            wrapper.setErrorDescription(result.errorDes)
            wrapper.errorCode = result.errorCode
            // STARTED, CONNECTING and DOWNLOADING all map to TASK_STARTED, so downstream cannot
            // tell them apart. Patch states map to PatchState, and CANCELED maps to TASK_REMOVED.
            // Any state not listed falls to TASK_ERROR.
            return when (result.mState) {
                SessionState.CREATED -> State.DownloadState.TASK_CREATED
                SessionState.WAITING -> State.DownloadState.TASK_WAITING
                SessionState.STARTED -> State.DownloadState.TASK_STARTED
                SessionState.CONNECTING, SessionState.DOWNLOADING -> State.DownloadState.TASK_STARTED
                SessionState.PAUSED -> State.DownloadState.TASK_PAUSED
                SessionState.DOWNLOAD_FAIL -> State.DownloadState.TASK_ERROR
                SessionState.DOWNLOAD_SUCCESS -> State.DownloadState.TASK_COMPLETED
                SessionState.PATCHING -> State.PatchState.PATCHING
                SessionState.PATCH_FAIL -> State.PatchState.PATCHED_FAILURE
                SessionState.PATCH_SUCCESS -> State.PatchState.PATCHED_SUCCESS
                SessionState.CANCELED -> State.DownloadState.TASK_REMOVED
                SessionState.INSTALL_START -> State.InstallState.INSTALL_START
                SessionState.INSTALL_FAIL -> State.InstallState.INSTALL_FAILURE
                SessionState.INSTALL_SUCCESS -> State.InstallState.INSTALL_SUCCESS
                else -> State.DownloadState.TASK_ERROR
            }
        }
    }
}
