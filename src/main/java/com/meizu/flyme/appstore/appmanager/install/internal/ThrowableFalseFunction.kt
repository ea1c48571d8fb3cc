/*
 * Maps any Throwable to false, which lets an RxJava chain turn an error into a plain false result.
 */
package com.meizu.flyme.appstore.appmanager.install.internal

import io.reactivex.functions.Function

internal object ThrowableFalseFunction : Function<Throwable, Boolean> {
    @Throws(Exception::class)
    override fun apply(t: Throwable): Boolean {
        return false
    }
}
