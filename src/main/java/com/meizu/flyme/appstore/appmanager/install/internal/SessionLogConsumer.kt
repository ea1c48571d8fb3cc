/*
 * Serves as an RxJava callback that logs each session's string form at debug level under the
 * SessionInstaller tag.
 */
package com.meizu.flyme.appstore.appmanager.install.internal

import com.meizu.flyme.appstore.appmanager.install.internal.dao.Session
import com.meizu.flyme.appstore.appmanager.util.LogUtil

import io.reactivex.functions.Consumer

internal object SessionLogConsumer : Consumer<Session> {
    override fun accept(session: Session) {
        LogUtil.d("SessionInstaller", session.toString())
    }
}
