/*
 * Tests whether a session has reached either install outcome, success or failure, for use as an
 * RxJava filter or stop condition.
 */
package com.meizu.flyme.appstore.appmanager.install.internal

import com.meizu.flyme.appstore.appmanager.install.SessionState
import com.meizu.flyme.appstore.appmanager.install.internal.dao.Session

import io.reactivex.functions.Predicate

internal object SessionInstallFinishedPredicate : Predicate<Session> {
    @Throws(Exception::class)
    override fun test(it: Session): Boolean {
        return it.state === SessionState.INSTALL_FAIL || it.state === SessionState.INSTALL_SUCCESS
    }
}
