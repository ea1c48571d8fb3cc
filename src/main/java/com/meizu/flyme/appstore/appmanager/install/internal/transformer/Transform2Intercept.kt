/*
 * Tracks how long each session actively runs. It stamps startTime when a session is created,
 * waiting or started, and adds the elapsed time to duration when the session pauses, fails,
 * succeeds or is canceled. Session objects are changed in place and passed on.
 */
package com.meizu.flyme.appstore.appmanager.install.internal.transformer

import com.meizu.flyme.appstore.appmanager.install.SessionState.*
import com.meizu.flyme.appstore.appmanager.install.internal.dao.Session

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

class Transform2Intercept : ObservableTransformer<Session, Session> {
    override fun apply(upstream: Observable<Session>): ObservableSource<Session> {
        return upstream
                .doOnNext {
                    when (it.state) {
                        CREATED,
                        WAITING,
                        STARTED -> {
                            it.startTime = System.currentTimeMillis()
                        }
                        PAUSED,
                        DOWNLOAD_FAIL,
                        DOWNLOAD_SUCCESS,
                        CANCELED -> {
                            // A zero startTime means no open interval, so a repeated stop adds
                            // nothing, and resetting it to 0 closes the interval.
                            if (it.startTime != 0L) {
                                it.duration += System.currentTimeMillis() - it.startTime
                            }
                            it.startTime = 0
                        }
                        else -> {

                        }
                    }
                }
    }
}
