/*
 * Serves as an RxJava error callback that logs a Throwable under the SessionInstaller tag,
 * prefixed with readPrimaryStreamContinue so these failures can be told apart.
 */
package com.meizu.flyme.appstore.appmanager.install.internal

import com.meizu.flyme.appstore.appmanager.util.LogUtil

import io.reactivex.functions.Consumer

internal object ReadPrimaryStreamContinueErrorConsumer : Consumer<Throwable> {
    @Throws(Exception::class)
    override fun accept(throwable: Throwable) {
        LogUtil.e("SessionInstaller", "readPrimaryStreamContinue:$throwable")
    }
}
