/*
 * Wraps a platform PackageInstaller.Session so that an RxJava chain can close it as an Action.
 */
package com.meizu.flyme.appstore.appmanager.install.internal

import android.content.pm.PackageInstaller

import io.reactivex.functions.Action

internal class SystemSessionCloseAction(private val sysSession: PackageInstaller.Session) : Action {
    @Throws(Exception::class)
    override fun run() {
        sysSession.close()
    }
}
