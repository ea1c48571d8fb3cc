/*
 * Turns an error from an upstream stream of Session updates into one final Session value that
 * describes the failure, so subscribers receive a failed session instead of an error signal. It
 * holds one Session and changes it in place. From the throwable's type and message it chooses a
 * failure state, a numeric error code and a localized description, then stores the raw message. A
 * storage check after the type match can replace the code and the description. The exception
 * classes declared alongside are the types this mapping tells apart.
 */
package com.meizu.flyme.appstore.appmanager.install.internal.exception

import android.content.Context
import android.text.TextUtils
import com.meizu.flyme.appstore.appmanager.R
import com.meizu.flyme.appstore.appmanager.install.ErrorCode
import com.meizu.flyme.appstore.appmanager.install.SessionState
import com.meizu.flyme.appstore.appmanager.install.internal.dao.Session
import com.meizu.flyme.appstore.appmanager.install.internal.dao.isStorageSpaceEnough
import com.meizu.flyme.appstore.appmanager.util.LogUtil
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.functions.Function
import java.io.IOException
import java.util.concurrent.TimeoutException

/**
 * mSession is the same object that is changed and emitted on error, so any other holder of this
 * reference sees its failure fields change.
 */
internal class ExceptionTransformer(
    private val mContext: Context,
    private val mSession: Session
) : ObservableTransformer<Session, Session> {
    companion object {
        private const val TAG = "ExceptionTransformer"
    }

    /**
     * onErrorReturn emits the returned Session once and then completes, so no upstream values
     * follow an error.
     */
    override fun apply(upstream: Observable<Session>): ObservableSource<Session> {
        return upstream.onErrorReturn(Function<Throwable, Session> { throwable ->
            LogUtil.e(TAG, throwable.toString())
            // This runs before the terminated check, so even a terminated session returned below
            // goes through clearError and has its speed set to 0.
            mSession.clearError()
            mSession.speed = 0
            // A terminated session keeps its current state, and no failure state, code,
            // description or errorMsg is written for it.
            if (mSession.isTerminated) {
                return@Function mSession
            }
            when {
                // Branches match top to bottom. The IOException branch catches every IOException
                // subclass that no earlier branch matched, except InputStreamReadException.
                throwable is TimeoutException -> {
                    mSession.state = SessionState.INSTALL_FAIL
                    mSession.errorCode = -999
                    mSession.errorDes = ErrorCode.getErrorMessage(mContext.resources, -999)
                }
                throwable is SecurityException -> {
                    mSession.state = SessionState.INSTALL_FAIL
                    // TextUtils.equals compares the exact message and accepts a null one, which
                    // then falls to the -1000 branch.
                    if (TextUtils.equals(
                            "openWrite not allowed after commit",
                            throwable.message
                        )
                    ) {
                        mSession.errorCode = -1003
                        mSession.errorDes =
                            mContext.getString(R.string.open_write_not_allowed)
                    } else {
                        mSession.errorCode = -1000
                        mSession.errorDes =
                            mContext.getString(R.string.unexpected_exception)
                    }
                }
                throwable is InputStreamSkipException -> {
                    mSession.state = SessionState.DOWNLOAD_FAIL
                    mSession.errorCode = -1002
                    mSession.errorDes =
                        mContext.getString(R.string.server_skip_exception)
                }
                throwable is SessionCreateException -> {
                    mSession.state = SessionState.INSTALL_FAIL
                    mSession.errorCode = -1002
                    mSession.errorDes =
                        mContext.getString(R.string.session_create_exception)
                }
                throwable is SessionOpenException -> {
                    // Both outcomes set DOWNLOAD_FAIL. Only the code and the text depend on the
                    // storage check: -1004 when space is short and -1002 otherwise.
                    if (!mSession.isStorageSpaceEnough()) {
                        mSession.state = SessionState.DOWNLOAD_FAIL
                        mSession.errorCode = -1004
                        mSession.errorDes = mContext.getString(R.string.insufficient_storage)
                    } else {
                        mSession.state = SessionState.DOWNLOAD_FAIL
                        mSession.errorCode = -1002
                        mSession.errorDes =
                            mContext.getString(R.string.session_open_exception)
                    }
                }
                throwable is SessionSysException -> {
                    mSession.state = SessionState.INSTALL_FAIL
                    mSession.errorCode = -1002
                    mSession.errorDes =
                        mContext.getString(R.string.session_sync_exception)
                }
                throwable is SessionWrittenException -> {
                    mSession.state = SessionState.DOWNLOAD_FAIL
                    mSession.errorCode = -1002
                    mSession.errorDes =
                        mContext.getString(R.string.session_writing_exception)
                }
                throwable is RequestStreamException -> {
                    mSession.state = SessionState.DOWNLOAD_FAIL
                    mSession.errorCode = -1002
                    mSession.errorDes =
                        mContext.getString(R.string.network_request_exception)
                }
                throwable is HttpErrorCodeException -> {
                    mSession.state = SessionState.DOWNLOAD_FAIL
                    // The exception's code becomes the error code unchanged, unlike the fixed
                    // negative codes of the other branches. For example, a code of 404 gives
                    // errorCode 404 and the text from getHttpErrorMessage for 404.
                    mSession.errorCode = throwable.code
                    mSession.errorDes =
                        ErrorCode.getHttpErrorMessage(
                            mContext.resources,
                            throwable.code
                        )
                }
                throwable is FileIllegalException -> {
                    mSession.state = SessionState.DOWNLOAD_FAIL
                    mSession.errorCode = -1002
                    mSession.errorDes =
                        mContext.getString(R.string.server_content_length_error)
                }
                // InvalidUrlException has no branch of its own, so it ends up here along with
                // plain IOExceptions. InputStreamReadException is excluded so that it reaches its
                // own branch below.
                throwable is IOException && throwable !is InputStreamReadException -> {
                    // Here only the session type decides the failure state: type 2 becomes
                    // INSTALL_FAIL and any other value becomes DOWNLOAD_FAIL.
                    if (mSession.type == 2) {
                        mSession.state = SessionState.INSTALL_FAIL
                    } else {
                        mSession.state = SessionState.DOWNLOAD_FAIL
                    }
                    mSession.errorCode = -1002
                    // Exceptions from networking packages mean the server connection was lost
                    if (throwable.javaClass.getPackage()!!.name.contains(".net")) {
                        mSession.errorDes =
                            mContext.getString(R.string.server_disconnection)
                    } else {
                        mSession.errorDes =
                            ErrorCode.getErrorMessage(
                                mContext.resources,
                                -1002
                            )
                    }
                }
                throwable is InputStreamReadException -> {
                    mSession.state = SessionState.DOWNLOAD_FAIL
                    mSession.errorCode = -1002
                    mSession.errorDes =
                        mContext.getString(R.string.network_request_exception)
                }
                else -> {
                    // Throwables of no listed type are told apart only by their message text. A
                    // message containing "Files still open" counts as an install failure. Anything
                    // else, including a null message, is treated as an unexpected download failure
                    // with code -1000.
                    val message = throwable.message
                    if (message != null && message.contains("Files still open")) {
                        mSession.state = SessionState.INSTALL_FAIL
                        mSession.errorCode = -1002
                        mSession.errorDes =
                            ErrorCode.getErrorMessage(
                                mContext.resources,
                                -1002
                            )
                    } else {
                        mSession.state = SessionState.DOWNLOAD_FAIL
                        mSession.errorCode = -1000
                        mSession.errorDes =
                            mContext.getString(R.string.unexpected_exception)
                    }
                }
            }
            // This runs after the type match and replaces only the code and the description, so
            // the state chosen above is kept. A SessionCreateException for which this returns true
            // ends as INSTALL_FAIL with -1004.
            if (ErrorCode.isInsufficientStorage(throwable)) {
                mSession.errorDes =
                    mContext.getString(R.string.insufficient_storage)
                mSession.errorCode = -1004
            }
            // A null message leaves errorMsg null, an empty one is replaced by the throwable's
            // toString, and any other is copied as is.
            mSession.errorMsg = throwable.message?.let {
                if (it.isEmpty()) throwable.toString() else it
            }
            mSession
        })
    }
}
