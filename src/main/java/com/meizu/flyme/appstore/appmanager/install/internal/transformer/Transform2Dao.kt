/*
 * Persists each session that passes through the stream into SessionRepository, choosing by state
 * whether to update, throttle or delete the stored record, then logs each item and the stream's
 * termination. Items pass downstream unchanged, and the repository writes are the only effect.
 * Writes during downloading are throttled against lastSize, a counter held by the transformer
 * instance.
 */
package com.meizu.flyme.appstore.appmanager.install.internal.transformer

import com.meizu.flyme.appstore.appmanager.install.ErrorCode
import com.meizu.flyme.appstore.appmanager.install.SessionState.*
import com.meizu.flyme.appstore.appmanager.install.internal.dao.Session
import com.meizu.flyme.appstore.appmanager.install.internal.dao.SessionRepository
import com.meizu.flyme.appstore.appmanager.util.LogUtil

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

class Transform2Dao(private val mRepository: SessionRepository) : ObservableTransformer<Session, Session> {
    /**
     * Starting at Int.MIN_VALUE makes the first DOWNLOADING item pass the threshold for any
     * non-negative size, e.g. 0 - (-2147483648) = 2147483648 > 1048576. One counter serves every
     * session flowing through this instance.
     */
    private var lastSize = Int.MIN_VALUE.toLong()

    override fun apply(upstream: Observable<Session>): ObservableSource<Session> {
        return upstream
                .doOnNext {
                    when (it.state) {
                        CREATED,
                        WAITING,
                        CONNECTING,
                        STARTED,
                        PAUSED,
                        DOWNLOAD_FAIL,
                        PATCHING,
                        PATCH_SUCCESS,
                        PATCH_FAIL,
                        INSTALL_START -> {
                            mRepository.update(it)
                        }
                        DOWNLOADING -> {
                            // Only persist progress once at least SAVE_DOWNLOADING_SIZE more bytes arrived
                            if (it.currentSize - lastSize > SAVE_DOWNLOADING_SIZE) {
                                mRepository.update(it)
                                // Example: with lastSize 1,048,576, an item at 2,097,152 differs
                                // by exactly 1 MiB and is skipped, while 2,097,153 is written and
                                // becomes the new mark.
                                lastSize = it.currentSize
                            }
                        }
                        DOWNLOAD_SUCCESS -> {
                            // A session of type 0 drops its stored record once downloaded, and
                            // other types keep it updated.
                            if (it.type == 0) {
                                mRepository.removeSession(it)
                            } else {
                                mRepository.update(it)
                            }
                        }

                        INSTALL_SUCCESS,
                        CANCELED -> {
                            mRepository.removeSessionAndFile(it)
                        }

                        INSTALL_FAIL -> {
                            // The system session for this ID is removed unless the failure is
                            // insufficient storage, and the failed state is stored either way.
                            if (!ErrorCode.isInsufficientStorage(it.errorCode)) {
                                mRepository.removeSysSession(it.ID)
                            }
                            mRepository.update(it)
                        }
                        else -> {

                        }
                    }
                }
                .doOnNext {
                    LogUtil.d(TAG, it.toString())
                }
                .doOnTerminate {
                    LogUtil.d(TAG, "onTerminate")
                }
    }

    companion object {
        private const val SAVE_DOWNLOADING_SIZE = 1024 * 1024
        private const val TAG = "Transform2Dao"
    }
}
