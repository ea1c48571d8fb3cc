package com.meizu.flyme.appstore.appmanager.install.internal

import com.meizu.flyme.appstore.appmanager.install.internal.dao.Session

import io.reactivex.Observable
import io.reactivex.Single

/**
 * 描述 : Task接口，提供对外操作方法
 */

interface ITask {
    /**
     * pause and stop answer with one Session, while listen and start return a stream of them.
     */
    fun listen(): Observable<Session>

    fun start(): Observable<Session>

    fun pause(): Single<Session>

    fun stop(): Single<Session>

    fun isRunning(): Boolean

    fun getSession(): Session
}
