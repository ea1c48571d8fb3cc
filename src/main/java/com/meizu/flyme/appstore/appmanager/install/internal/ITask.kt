/*
 * Declares a task's controls over a session of type T: start and listen return update streams,
 * while pause and stop return one value.
 */
package com.meizu.flyme.appstore.appmanager.install.internal

import com.meizu.flyme.appstore.appmanager.install.internal.dao.Session

import io.reactivex.Observable
import io.reactivex.Single

/**
 * 描述 : Task接口，提供对外操作方法
 */

interface ITask<T> {
    fun listen(): Observable<T>

    fun start(): Observable<T>

    fun pause(): Single<T>

    fun stop(): Single<T>

    fun isRunning(): Boolean

    val session: T
}
